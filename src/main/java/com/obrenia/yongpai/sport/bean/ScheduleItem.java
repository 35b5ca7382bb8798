package com.obrenia.yongpai.sport.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One space (court) of a venue on the requested day with its time slots (GetVenueSchedule). BookNumber is how many can still be booked.
 */
public class ScheduleItem implements Serializable {

    private String VenueSpaceId;
    private String Name;
    private String BookNumber;
    private List<WorkTime> TimeItems;

    public String getVenueSpaceId() {
        return VenueSpaceId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getBookNumber() {
        return BookNumber;
    }

    public List<WorkTime> getTimeItems() {
        return TimeItems;
    }
}
