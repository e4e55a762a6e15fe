package io.ralvobex.wafiicr.wafii.Models;

import java.util.ArrayList;

/**
 * One category of the explore screen with the businesses listed under it.
 */
public class FullExploreRow {
    Category category;

    ArrayList<Business> businesses = new ArrayList<>();

    /**
     * The list is stored by reference, not copied.
     */
    public FullExploreRow(Category category, ArrayList<Business> businesses){
        this.category = category;
        // The row keeps whatever list is passed, null included, in place of the empty list the
        // field starts with.
        this.businesses = businesses;
    }

    public ArrayList<Business> getBusinesses() {
        return businesses;
    }
}
