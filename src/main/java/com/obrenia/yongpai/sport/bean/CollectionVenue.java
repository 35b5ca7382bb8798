package com.obrenia.yongpai.sport.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * Local record of whether the user has collected a venue, keyed by the venue id.
 */
public class CollectionVenue {

    @Id
    @NoAutoIncrement
    private String venueId;
    private boolean collection;

    public CollectionVenue() {
    }

    public CollectionVenue(String venueId, boolean isCollection) {
        this.venueId = venueId;
        this.collection = isCollection;
    }

    public String getVenueId() {
        return venueId;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    public boolean isCollection() {
        return collection;
    }
}
