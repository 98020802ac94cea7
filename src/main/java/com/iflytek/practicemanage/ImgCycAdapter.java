/*
 * Shows local files first and then server URLs as one grid, so a position below the file count
 * indexes mFileList and any later position indexes mUrlList after subtracting that count. The
 * lists are held by reference, and a delete removes the file from the caller's own list before
 * redrawing. Tapping an image opens the viewer with the full path list and the tapped position,
 * which line up because both use the same files-then-URLs order.
 */
package com.iflytek.practicemanage;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.iflytek.practicemanage.activity.ImageViewDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请理由的图片网格：本地图片（可删除）和服务器图片（只读），最多显示 max 张；点击图片进入大图浏览
 */
public class ImgCycAdapter extends RecyclerView.Adapter<ImgCycAdapter.ImgHolder> {

    private final Context mContext;
    private final int mMax;
    private final boolean isRead;
    /** 调用方持有的同一个列表，改动后调用 notifyDataSetChanged */
    private List<File> mFileList;
    private List<String> mUrlList;

    public ImgCycAdapter(Context context, int max, boolean isRead) {
        mContext = context;
        mMax = max;
        this.isRead = isRead;
    }

    public void setFileList(List<File> fileList) {
        mFileList = fileList;
    }

    public void setUrlList(List<String> urlList) {
        mUrlList = urlList;
    }

    private int fileCount() {
        return mFileList == null ? 0 : mFileList.size();
    }

    /** 先本地图片后服务器图片，每项为文件路径或网址 */
    private ArrayList<String> imagePaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < fileCount(); i++) {
            paths.add(mFileList.get(i).getAbsolutePath());
        }
        if (mUrlList != null) {
            paths.addAll(mUrlList);
        }
        return paths;
    }

    @NonNull
    @Override
    public ImgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_img_cyc, parent, false);
        return new ImgHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ImgHolder holder, int position) {
        // With 2 files and 3 URLs, position 1 loads mFileList.get(1) and position 3 loads
        // mUrlList.get(1).
        final boolean isFile = position < fileCount();
        if (isFile) {
            Glide.with(mContext).load(mFileList.get(position)).into(holder.image);
        } else {
            Glide.with(mContext).load(mUrlList.get(position - fileCount())).into(holder.image);
        }
        // Only local images in edit mode can be removed; server images never show the delete
        // button.
        holder.delete.setVisibility(isFile && !isRead ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position bound earlier can be stale after other removals, so the current one
                // is read at click time; it is -1 (RecyclerView.NO_POSITION) when unknown, which
                // the range check skips.
                int index = holder.getAdapterPosition();
                if (index >= 0 && index < fileCount()) {
                    mFileList.remove(index);
                    notifyDataSetChanged();
                }
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageViewDetailActivity.class);
                intent.putExtra("fileList", imagePaths());
                intent.putExtra("fileIndex", holder.getAdapterPosition());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Capped at mMax, and because files come first, no URL is shown once the files alone reach
        // mMax; imagePaths() rebuilds the whole list on each call.
        return Math.min(mMax, imagePaths().size());
    }

    static class ImgHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView delete;

        ImgHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_cyc_image);
            delete = itemView.findViewById(R.id.img_cyc_delete);
        }
    }
}
