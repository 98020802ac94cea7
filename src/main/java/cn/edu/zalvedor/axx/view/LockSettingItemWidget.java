/*
 * A selectable settings row built from an inflated layout with an icon, a text and a right-side
 * image; the icon and text can come from XML attributes. Selection is one-way from the UI: tapping
 * the row selects it, and only setSelect(false) from code clears it. The listener hears of each
 * real change in state.
 */
package cn.edu.zalvedor.axx.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;

public class LockSettingItemWidget extends RelativeLayout{


    public interface OnItemSelectChangeListener {
        void onSelected(boolean isSelected);
    }

    private Context mContext;

    private View mRootLayout;
    private ImageView mImageRt;
    private ImageView mImageContent;
    private TextView mTextContent;
    private OnItemSelectChangeListener mListener;

    private boolean isSelected = false;

    public LockSettingItemWidget(Context context) {
        super(context);
        init(context, null);
    }

    public LockSettingItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LockSettingItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public LockSettingItemWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public void setOnItemSelectChangeListener(OnItemSelectChangeListener listener){
        mListener = listener;
    }

    /**
     * Repeating the current state is a no-op, so the listener fires only on an actual change. The
     * root layout and the right image get the same selected flag, which keeps them consistent with
     * isSelected.
     */
    public void setSelect(boolean select){
        if(isSelected != select) {
            isSelected = select;
            mRootLayout.setSelected(isSelected);
            mImageRt.setSelected(isSelected);
            if(mListener != null){
                mListener.onSelected(isSelected);
            }
        }
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.widget_lock_setting_item, this);
        mRootLayout = findViewById(R.id.root_layout);
        mImageRt = (ImageView) findViewById(R.id.img_rt);
        mImageContent = (ImageView) findViewById(R.id.img_content);
        mTextContent = (TextView) findViewById(R.id.tv_content);

        mRootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a row that is already selected does nothing.
                if(!isSelected){
                    setSelect(true);
                }

            }
        });

        // With no attrs, as from the one-argument constructor, the layout's own icon and text are
        // kept.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LockSettingItemWidget);
            // Attributes are read by raw index into R.styleable.LockSettingItemWidget, index 1 for
            // the icon resource and index 0 for the title, so they depend on the attribute order
            // in that styleable. A value of 0 means no icon was given.
            int inputBackground = ta.getResourceId(1, 0);

            if (inputBackground != 0)
                mImageContent.setImageResource(inputBackground);

            CharSequence title = ta.getText(0);

            if (!TextUtils.isEmpty(title)) {
                mTextContent.setText(title);
            }

            ta.recycle();
        }
    }

}
