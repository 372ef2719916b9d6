// Stand-in for the Facebook SDK's profile (sign-in service, not rebuilt). Trackers hear each change
// of the current profile.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class Profile {
    private static Profile current;
    static final List<ProfileTracker> trackers = new ArrayList<ProfileTracker>();
    private final String id;
    private final String name;

    Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        for (ProfileTracker t : new ArrayList<ProfileTracker>(trackers)) {
            t.onCurrentProfileChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Taken from the name's first word here; the real profile stores a separate first name.
     */
    public String getFirstName() {
        return name.split(" ")[0];
    }
}
