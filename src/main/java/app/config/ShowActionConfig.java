/*
 * Describes one display rule as a rule type, a comparison relation and an int value. Gson reads
 * them from the keys type, relation and value, and they cross Parcels as three ints. The only
 * constructor reads a Parcel; none takes the three values directly. Equality requires all three
 * fields to match.
 */
package app.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.data.appconfig.ConfigRuleComparableRelation;
import live.hatch.data.appconfig.ConfigRuleType;

public class ShowActionConfig implements Parcelable {
	
	@SerializedName("type")
	public final ConfigRuleType type;
	@SerializedName("relation")
	public final ConfigRuleComparableRelation relation;
	@SerializedName("value")
	public final int value;
	
	public ShowActionConfig(Parcel in) {
		// The read order must match writeToParcel: type, then relation, then value. A mismatch
		// silently assigns the ints to the wrong fields.
		type = ConfigRuleType.from(in.readInt());
		relation = ConfigRuleComparableRelation.from(in.readInt());
		value = in.readInt();
	}
	
	public ConfigRuleComparableRelation getRelation() {
		return relation;
	}
	
	public ConfigRuleType getType() {
		return type;
	}
	
	public int getValue() {
		return value;
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;
		
		ShowActionConfig that = (ShowActionConfig) o;
		
		// type and relation are compared by reference.
		return value == that.value && type == that.type && relation == that.relation;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(type, relation, value);
	}
	
	@Override
	public String toString() {
		return "ShowActionConfig{" +
				"showWhenType=" + type +
				", relation=" + relation +
				", value=" + value +
				'}';
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// type and relation must be non-null here, because getIntValue is called on each.
		dest.writeInt(type.getIntValue());
		dest.writeInt(relation.getIntValue());
		dest.writeInt(value);
	}
	
	public static final Creator<ShowActionConfig> CREATOR = new Creator<ShowActionConfig>() {
		@Override
		public ShowActionConfig createFromParcel(Parcel in) {
			return new ShowActionConfig(in);
		}
		
		@Override
		public ShowActionConfig[] newArray(int size) {
			return new ShowActionConfig[size];
		}
	};
}
