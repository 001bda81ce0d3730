/*
 * Pairs a weekday number with a list of Section time ranges whose start and end are "HH:mm"
 * strings. The static factory builds a fixed sample schedule.
 */
package cn.daldeno.taxiappkotlin.logic.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一周的开机排期
 */
public class Schedule {
    private Integer weekDay;
    private List<Section> sections;

    public Integer getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(Integer weekDay) {
        this.weekDay = weekDay;
    }

    public List<Section> getSections() {
        return sections;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    /**
     * Each call builds new objects: weekday 3 with two sections, both "14:39" to "14:50". The two
     * sections are equal but separate instances, so the list holds duplicates.
     */
    public static Schedule getSchedule() {
        Schedule sc = new Schedule();
        sc.setWeekDay(3);

        List<Section> mSections = new ArrayList<>();
        Section s = new Section();
        s.setStart_time("14:39");
        s.setEnd_time("14:50");

        Section s1 = new Section();
        s1.setStart_time("14:39");
        s1.setEnd_time("14:50");
        mSections.add(s);
        mSections.add(s1);

        sc.setSections(mSections);
        return sc;
    }
}
