/*
 * Groups one titled section of the explore screen with its list of one-time offers.
 * ExploreRowAdapter shows the title as the row heading and compares it with "Stores" to decide
 * whether to show the see-all button. The list is kept by reference.
 */
package io.ralvobex.wafiicr.wafii.Models;

import java.util.ArrayList;

public class ExploreRow {
    String title = "";

    ArrayList<Explore_OneTimeOffer> exploreOneTimeOfferArrayList = new ArrayList<>();

    public ExploreRow(String title, ArrayList<Explore_OneTimeOffer> exploreOneTimeOfferArrayList){
        this.title = title;
        this.exploreOneTimeOfferArrayList = exploreOneTimeOfferArrayList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Explore_OneTimeOffer> getExploreOneTimeOfferArrayList() {
        return exploreOneTimeOfferArrayList;
    }

    public void setExploreOneTimeOfferArrayList(ArrayList<Explore_OneTimeOffer> exploreOneTimeOfferArrayList) {
        this.exploreOneTimeOfferArrayList = exploreOneTimeOfferArrayList;
    }


}
