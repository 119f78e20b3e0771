/*
 * Gives the detail screen the landscape layout; all behaviour and view binding come from
 * DetailActivityMobile.
 */
package com.mellelix.co;

import com.modyolo.hulu.R;

/**
 * The detail screen on TV devices (R.bool.isTV; AppUtils.openDetail and FavoriteFragment open it
 * there): DetailActivityMobile's screen in a landscape layout with the same views, bound by
 * DetailActivityMobile_ViewBinding. Its Season tab shows episodes with EpisodeLandFragment.
 */
public class DetailActivityLand extends DetailActivityMobile {

    /**
     * Only the layout changes, so the layout needs every view id that
     * DetailActivityMobile_ViewBinding requires.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_land;
    }
}
