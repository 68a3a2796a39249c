/*
 * Carries a list of BannerInfo items on top of the fields inherited from CommonRes.
 */
package com.engine.res;

import com.engine.data.BannerInfo;

import java.util.List;

public class GetBannerRes extends CommonRes {

    private List<BannerInfo> Banners;

    public List<BannerInfo> getBanners() {
        return Banners;
    }

    public void setBanners(List<BannerInfo> banners) {
        Banners = banners;
    }
    
}
