/*
 * Holds a game's version code, channel string, build mode and screen orientation, and parcels
 * them. The two enums travel as ints rather than by name: 0 stands for DEBUG or PORTRAIT, and
 * every other value stands for the other constant. A new instance starts as LANDSCAPE and RELEASE
 * until the setters change it.
 */
package com.baidu.gamesdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

public final class GameConfig implements Parcelable {
    public static final Parcelable.Creator<GameConfig> CREATOR =
            new Parcelable.Creator<GameConfig>() {

                @Override
                public GameConfig[] newArray(int size) {
                    return new GameConfig[size];
                }

                @Override
                public GameConfig createFromParcel(Parcel p) {
                    GameConfig gc = new GameConfig();
                    gc.setVersionCode(p.readInt());
                    gc.setChannel(p.readString());
                    // Any int other than 0 becomes RELEASE. This includes the 1 that writeToParcel
                    // produces for RELEASE or for a null build mode.
                    gc.setBuildMode(p.readInt() == 0 ? BuildMode.DEBUG : BuildMode.RELEASE);
                    gc.setOrientation(
                            p.readInt() == 0 ? Orientation.PORTRAIT : Orientation.LANDSCAPE);
                    return gc;
                }
            };
    private int versionCode;
    private String channel;
    private BuildMode buildMode;
    private Orientation orientation;

    /**
     * versionCode starts at 0 and channel at null. Only the two enum fields get explicit defaults.
     */
    public GameConfig() {
        orientation = Orientation.LANDSCAPE;
        buildMode = BuildMode.RELEASE;
    }

    public int describeContents() {
        return 0;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public BuildMode getBuildMode() {
        return buildMode;
    }

    public void setBuildMode(BuildMode buildMode) {
        this.buildMode = buildMode;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versionCode);
        dest.writeString(channel);
        // Only DEBUG writes 0. RELEASE and a null buildMode both write 1, so a null read back
        // becomes RELEASE.
        dest.writeInt(BuildMode.DEBUG.equals(buildMode) ? 0 : 1);
        // In the same way, a null orientation writes 1 and comes back from the parcel as
        // LANDSCAPE.
        dest.writeInt(Orientation.PORTRAIT.equals(orientation) ? 0 : 1);
    }

    public static enum Orientation {
        PORTRAIT, LANDSCAPE,
    }

    public static enum BuildMode {
        RELEASE, DEBUG,
    }
}
