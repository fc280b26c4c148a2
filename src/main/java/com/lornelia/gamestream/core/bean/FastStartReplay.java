/*
 * Holds a game code and a state number as an Android Parcelable. The only constructor rebuilds the
 * pair from a Parcel, and CREATOR calls it when the system unparcels an instance.
 */
package com.lornelia.gamestream.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FastStartReplay implements Parcelable,INoProguard {

    int state;
    int gcode;

    public int getGcode() {
        return gcode;
    }

    public void setGcode(int gcode) {
        this.gcode = gcode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public FastStartReplay(Parcel source) {
        super();
        gcode = source.readInt();
        state = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // gcode is written before state, and the Parcel constructor reads them in that same order;
        // swapping either side would exchange the two values.
        dest.writeInt(gcode);
        dest.writeInt(state);
    }

    public static Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new FastStartReplay(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new Object[size];
        }
    };
}
