/*
 * Mutable rectangle with double edges, used as the value range handed to chart series. It compares
 * by value and can be written to and read from a Parcel.
 */
package com.fennerio.admin.utils.chartview;

import android.os.Parcel;
import android.os.Parcelable;

public class RectD implements Parcelable {
    public double left;
    public double top;
    public double right;
    public double bottom;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) { return true; }
        // getClass is compared rather than using instanceof, so a subclass instance is never equal
        // to a plain RectD.
        if (obj == null || getClass() != obj.getClass()) { return false; }

        RectD rectD = (RectD) obj;

        // Plain != on doubles makes 0.0 and -0.0 equal. A NaN edge is unequal to anything except
        // the same object.
        if (rectD.left != left) { return false; }
        if (rectD.top != top)   { return false; }
        if (rectD.right != right){ return false; }
        if (rectD.bottom != bottom){ return false; }

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Zero maps to 0L, and since -0.0 != +0.0 is false, both zeros hash alike, which matches
        // equals.
        temp = left   != +0.0d ? Double.doubleToLongBits(left)   : 0L;
        temp = 31 * temp + (top != +0.0d ? Double.doubleToLongBits(top) : 0L);
        temp = 31 * temp + (right != +0.0d ? Double.doubleToLongBits(right) : 0L);
        result = (int) (31 * temp + (bottom != +0.0d ? Double.doubleToLongBits(bottom) : 0L));
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder("RectD(")
            .append(left).append(", ").append(top).append(", ").append(right)
            .append(", ").append(bottom).append(")")
            .toString()
        ;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order here must match createFromParcel: left, top, right, bottom.
        out.writeDouble(left);
        out.writeDouble(top);
        out.writeDouble(right);
        out.writeDouble(bottom);
    }

    public static final Parcelable.Creator<RectD> CREATOR = new Parcelable.Creator<RectD>() {
        public RectD createFromParcel(Parcel in) {
            RectD value = new RectD();

            value.left = in.readDouble();
            value.top = in.readDouble();
            value.right = in.readDouble();
            value.bottom = in.readDouble();

            return value;
        }

        public RectD[] newArray(int size) { return new RectD[size]; }
    };
}
