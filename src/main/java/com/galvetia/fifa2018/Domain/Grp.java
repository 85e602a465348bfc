/*
 * Wraps a single immutable group string so Android can pass it between components as a Parcelable.
 * writeToParcel writes the one string and the Parcel constructor reads it back, so the two must
 * stay in step. CREATOR is the static factory Android uses to rebuild instances.
 */
package com.galvetia.fifa2018.Domain;

import android.os.Parcel;
import android.os.Parcelable;

public class Grp implements Parcelable {
    private final String grp ;

    public Grp(String grp) {
        this.grp = grp;
    }

    public String getGrp() {
        return grp;
    }


    protected Grp(Parcel in) {
        grp = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(grp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Grp> CREATOR = new Creator<Grp>() {
        @Override
        public Grp createFromParcel(Parcel in) {
            return new Grp(in);
        }

        @Override
        public Grp[] newArray(int size) {
            return new Grp[size];
        }
    };
}
