/*
 * Holds a public key's module and exponent byte arrays, plus a version sequence number and an
 * error code, and moves it across processes as a Parcelable. writeToParcel and readFromParcel must
 * agree on field order: for each array a length and then the bytes, with 0 standing for absent or
 * empty, and then the two ints.
 */
package anetwork.channel.aidl.ssl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import mtopsdk.common.util.TBSdkLog;

/**
 * 动态公钥
 *
 */
public class ParcelableSslPublickey implements Parcelable {
	private final static String TAG = "ANet.SSL-ParcelablePublickey";

	public byte[] module;
	public byte[] exponent;
	/**
	 * These defaults remain when a key is built empty or when reading stops early on a failure.
	 */
	public int versionSeqNum = 1;
	public int errorCode = -1;
	
	private int dataSize;

	public ParcelableSslPublickey() {}

	public ParcelableSslPublickey(byte[] module, byte[] exponent, int version, int error) {

		this.module = module;
		this.exponent = exponent;
		this.versionSeqNum = version;
		this.errorCode = error;
	}

	@Override
	public int describeContents() {
		return dataSize;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (dest == null) {
			return;
		}

		try {
			// Empty and null arrays are both written as a single 0, so either one reads back as
			// null.
			if (this.module != null && module.length != 0) {
				dest.writeInt(module.length);
				dest.writeByteArray(module);
			} else {
				dest.writeInt(0);
			}

			if (this.exponent != null && exponent.length != 0) {
				dest.writeInt(exponent.length);
				dest.writeByteArray(exponent);
			} else {
				dest.writeInt(0);
			}

			dest.writeInt(this.versionSeqNum);
			dest.writeInt(this.errorCode);

		} catch (Throwable e) {
			TBSdkLog.w(TAG, "[writeToParcel]", e);
		} finally {
			// Recorded in finally so it is set even if writing failed partway; it is the Parcel's
			// total size, not just the bytes this object wrote.
			this.dataSize = dest.dataSize();
		}
	}

	public static final Parcelable.Creator<ParcelableSslPublickey> CREATOR = new Parcelable.Creator<ParcelableSslPublickey>() {

		@Override
		public ParcelableSslPublickey createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public ParcelableSslPublickey[] newArray(int size) {
			return new ParcelableSslPublickey[size];
		}
	};

	/**
	 * 反序列化
	 */
	public static ParcelableSslPublickey readFromParcel(Parcel source) {

		ParcelableSslPublickey pkey = new ParcelableSslPublickey();

		try {
			int lenModule = source.readInt();
			// readByteArray fills the array in place and needs its length to match the one stored
			// with the bytes, so the explicit length written first is what sizes it.
			if (lenModule > 0) {
				pkey.module = new byte[lenModule];
				source.readByteArray(pkey.module);
			}

			int lenExponent = source.readInt();
			if (lenExponent > 0) {
				pkey.exponent = new byte[lenExponent];
				source.readByteArray(pkey.exponent);
			}

			pkey.versionSeqNum = source.readInt();
			pkey.errorCode = source.readInt();
		} catch (Throwable e) {
			TBSdkLog.w(TAG, "[readFromParcel]", e);
		}
		return pkey;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ParcelableSslPublickey").append(" [")
			   .append("module=").append(module == null ? "" : new String(module)).append(", ")
			   .append("exponent=").append(Arrays.toString(exponent)).append(", ")
			   .append("seqnum=").append(versionSeqNum).append(", ")
			   .append("error=").append(errorCode).append(", ")
			   .append("dataSize=").append(dataSize)
			   .append("]");

		return builder.toString();
	}

}
