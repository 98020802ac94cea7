/*
 * A row item for a multi-type list. getItemType returns the type fixed in the constructor, and the
 * three constants name contacts, service and news kinds, alongside three public lists of the
 * matching HomeQueryResponseBean types.
 */
package cn.edu.zalvedor.axx.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class MultiAdapterEntity implements MultiItemEntity {
    public static final int CONTACTS = 0x0101;
    public static final int SERVICE = 0x0102;
    public static final int NEWS = 0x0103;
    public List<HomeQueryResponseBean.ContactsVoBean> contactsVo;
    public List<HomeQueryResponseBean.NewsVoBean> newsVo;
    public List<HomeQueryResponseBean.ServiceVoBean> serviceVo;
    private int fieldType;

    public MultiAdapterEntity(int fieldType) {
        this.fieldType = fieldType;
    }

    @Override
    public int getItemType() {
        return fieldType;
    }
}
