/*
 * BaseBean subclass carrying a list of BannerEntity items. The list is null until set, and it is
 * stored and returned as given.
 */
package cn.edu.zalvedor.axx.model.homebean;

import cn.edu.zalvedor.axx.model.BannerEntity;

import java.util.List;

public class TopNewBean extends BaseBean {
    List<BannerEntity> bannerEntityList;

    public List<BannerEntity> getBannerEntityList() {
        return bannerEntityList;
    }

    public void setBannerEntityList(List<BannerEntity> bannerEntityList) {
        this.bannerEntityList = bannerEntityList;
    }
}
