/*
 * Models one competition as Gson-mapped, Parcelable data. It adds schedule, location, state, games
 * and flags to the localised texts and assets inherited from CompetitionLocalisation. A copy is
 * made through the copy constructor, which duplicates the location and each game. Parcel writing
 * and reading put the superclass fields first and these fields after them, in one fixed order.
 * Equality and hashing cover both the inherited fields and these ones. As a Mergeable it exposes
 * competitionId through getId, and merge answers REPLACE_ORIGINAL whatever update it is given.
 */
package app.competition.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.model.GeoCoordinate;
import app.model.Mergeable;
import app.rx.GameEvent;
import app.util.ContentReferenceUtil;
import app.util.ListUtil;
import app.util.ParcelUtils;

import live.hatch.base.DataUpdateResult;
import live.hatch.data.ContentReference;
import live.hatch.data.competition.CompetitionIdentificationMode;
import live.hatch.data.competition.CompetitionState;
import live.hatch.data.item.ItemDetails;

import org.threeten.bp.ZonedDateTime;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;
import com.annimon.stream.operator.ObjFilter;
import com.annimon.stream.operator.ObjMap;

/**
 * Because the class extends CompetitionLocalisation, name, description, prize, tickerText and
 * assets live in the superclass and are parcelled, copied and compared there before this class
 * handles its own fields.
 */
public class Competition extends CompetitionLocalisation
		implements Mergeable<Competition>
{
	public static final String EVENT_PRIZE_KEY = "COMPETITION_EVENT_PRIZE";
	public static final String PRIZE_KEY = "prize";

	public static final String PRIZE_OPEN_TAG = "[prize]";
	public static final String PRIZE_CLOSE_TAG = "[/prize]";

	/**
	 * Android rebuilds instances through Competition(Parcel), which reads the inherited fields
	 * before this class's fields.
	 */
	public static final Parcelable.Creator<Competition> CREATOR = new Parcelable.Creator<Competition>()
	{
		@Override
		public Competition createFromParcel(Parcel in)
		{
			return new Competition(in);
		}

		@Override
		public Competition[] newArray(int size)
		{
			return new Competition[size];
		}
	};

	/**
	 * Mapped from the JSON "_id" key; getId returns it and getReference wraps it in a GameEvent.
	 */
	@SerializedName("_id")
	public String competitionId;

	@SerializedName("location")
	public GeoCoordinate location;

	@SerializedName("games")
	public List<CompetitionGame> games;

	@SerializedName("startAt")
	public ZonedDateTime startTime;

	@SerializedName("endAt")
	public ZonedDateTime endTime;

	@SerializedName("state")
	public CompetitionState state;

	@SerializedName("code")
	public String code;

	@SerializedName("countryCode")
	public String countryCode;

	/**
	 * May be null when the JSON omits it; getIdentificationModeOrDefault substitutes MSISDN in
	 * that case.
	 */
	@SerializedName("competitionProfileIdentification")
	public CompetitionIdentificationMode identificationMode;

	@SerializedName("publicCompetition")
	public boolean publicCompetition;

	@SerializedName("closeAfterPlaying")
	public boolean closeAfterPlaying;

	@SerializedName("onlineCompetition")
	public boolean onlineCompetition;

	@SerializedName("deeplink")
	public String deeplink;

	/**
	 * Every field keeps its Java default, so JSON keys that are absent leave reference fields null
	 * and boolean flags false.
	 */
	public Competition()
	{
	}

	public String getCountryCode()
	{
		return countryCode;
	}

	public String getDeeplink()
	{
		return deeplink;
	}

	public ZonedDateTime getEndTime()
	{
		return endTime;
	}

	/**
	 * Searches the inherited assets list through ContentReferenceUtil, so it sees only the assets
	 * parcelled and copied by CompetitionLocalisation.
	 */
	public ContentReference findContentReference(String locale, ContentReference.MediaType mediaType, String id)
	{
		return ContentReferenceUtil.findReference(getAssets(), locale, mediaType, id);
	}

	/**
	 * Finds the {@link ItemDetails} object of the first game that contains the given name or ID.
	 *
	 * @param itemNameOrId the ID or the name of the item to be found
	 * @return an {@link ItemDetails} object, or {@code null} if no game item matched the search query
	 */
	public ItemDetails findItemDetails(String itemNameOrId)
	{
		// With no games list, the method returns before itemNameOrId is touched, so a null
		// argument does not fail here.
		if(games == null)
		{
			return null;
		}
		Stream stream = Stream.of(games);
		// The item id is tested before the item name, and equals is called on the argument. Once
		// games has an entry, itemNameOrId must therefore be non-null. For example, "abc" matches
		// a game whose item id is "abc", or whose item name is "abc".
		Predicate<CompetitionGame> matchesItem = game -> itemNameOrId.equals(game.getItemId()) || itemNameOrId.equals(game.getItemName());
		ObjFilter filtered = new ObjFilter<>(stream.iterator(), matchesItem);
		Function<CompetitionGame, ItemDetails> toItem = CompetitionGame::getItem;
		// Filtering and mapping are lazy, so games after the first match are never tested.
		Iterator items = new ObjMap<>(filtered, toItem);
		Optional first;
		// Only the first match is pulled from the iterator, which gives first-game-wins order when
		// several games share a name.
		if(items.hasNext())
		{
			first = Optional.of(items.next());
		}
		else
		{
			first = Optional.empty();
		}
		// If the matching game has a null item, the result is null, the same as when nothing
		// matches.
		return (ItemDetails)first.orElse(null);
	}

	public List<CompetitionGame> getGames()
	{
		return games;
	}

	public GeoCoordinate getLocation()
	{
		return location;
	}

	public CompetitionIdentificationMode getIdentificationMode()
	{
		return identificationMode;
	}

	public CompetitionIdentificationMode getIdentificationModeOrDefault()
	{
		// Falls back to MSISDN only when the field is null; an explicit value is returned
		// unchanged.
		return identificationMode != null ? identificationMode : CompetitionIdentificationMode.MSISDN;
	}

	public int getGameCount()
	{
		// A null list counts as zero games, so callers need not null-check before comparing
		// counts.
		return games == null ? 0 : games.size();
	}

	public ItemDetails getFirstItemDetails()
	{
		// Returns the first game's item even when that item is null. A null first element in the
		// list would throw on getItem.
		return ListUtil.isEmpty(games) ? null : games.get(0).getItem();
	}

	public ZonedDateTime getStartTime()
	{
		return startTime;
	}

	public CompetitionState getState()
	{
		return state;
	}

	public boolean isCloseAfterPlaying()
	{
		return closeAfterPlaying;
	}

	/**
	 * Checks whether the competition is active at the given time or not.
	 *
	 * @param atTime the date and time to compare with
	 * @return {@code true} if the competition is taking place at {@code atTime},
	 * {@code false} otherwise
	 * @implNote If either start or end time is {@code null}, this method will behave as if they
	 * don't impose time constraints
	 */
	public boolean isActiveAt(ZonedDateTime atTime)
	{
		// The start bound is inclusive and the end bound is exclusive. For a start of 10:00 and an
		// end of 12:00, 10:00 is active and 12:00 is not. atTime must be non-null whenever either
		// bound is set.
		return (startTime == null || !startTime.isAfter(atTime)) && (endTime == null || atTime.isBefore(endTime));
	}

	public boolean isOnlineCompetition()
	{
		return onlineCompetition;
	}

	public boolean isPublicCompetition()
	{
		return publicCompetition;
	}

	public void setCloseAfterPlaying(boolean closeAfterPlaying)
	{
		this.closeAfterPlaying = closeAfterPlaying;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setCountryCode(String countryCode)
	{
		this.countryCode = countryCode;
	}

	public void setDeeplink(String deeplink)
	{
		this.deeplink = deeplink;
	}

	public void setEndTime(ZonedDateTime endTime)
	{
		this.endTime = endTime;
	}

	public void setGames(List<CompetitionGame> games)
	{
		this.games = games;
	}

	public void setLocation(GeoCoordinate location)
	{
		this.location = location;
	}

	public void setCompetitionId(String competitionId)
	{
		this.competitionId = competitionId;
	}

	/**
	 * Returns a full Competition copy, so CompetitionLocalisation.copyOrNull called on a
	 * Competition keeps the subclass fields and the runtime type.
	 */
	@Override
	public CompetitionLocalisation copyLocalisation()
	{
		return copy();
	}

	public void setIdentificationMode(CompetitionIdentificationMode identificationMode)
	{
		this.identificationMode = identificationMode;
	}

	public void setOnlineCompetition(boolean onlineCompetition)
	{
		this.onlineCompetition = onlineCompetition;
	}

	public void setPublicCompetition(boolean publicCompetition)
	{
		this.publicCompetition = publicCompetition;
	}

	public void setStartTime(ZonedDateTime startTime)
	{
		this.startTime = startTime;
	}

	public void setState(CompetitionState state)
	{
		this.state = state;
	}

	public GameEvent getReference()
	{
		// A new GameEvent is built on each call, from whatever competitionId holds at that moment.
		return new GameEvent(competitionId);
	}

	@Override
	public boolean equals(Object o)
	{
		if(this == o)
		{
			return true;
		}
		// The exact class check means an instance of any subclass is never equal to a Competition.
		if(o == null || Competition.class != o.getClass())
		{
			return false;
		}
		// Compares the inherited localisation fields first; a mismatch there ends the comparison.
		if(!super.equals(o))
		{
			return false;
		}
		Competition that = (Competition)o;
		return publicCompetition == that.publicCompetition &&
		       closeAfterPlaying == that.closeAfterPlaying &&
		       onlineCompetition == that.onlineCompetition &&
		       Objects.equals(competitionId, that.competitionId) &&
		       Objects.equals(location, that.location) &&
		       Objects.equals(games, that.games) &&
		       Objects.equals(startTime, that.startTime) &&
		       Objects.equals(endTime, that.endTime) &&
		       state == that.state &&
		       Objects.equals(code, that.code) &&
		       Objects.equals(countryCode, that.countryCode) &&
		       identificationMode == that.identificationMode &&
		       Objects.equals(deeplink, that.deeplink);
	}

	@Override
	public String getId()
	{
		return competitionId;
	}

	@Override
	public DataUpdateResult merge(Competition updatedData, boolean atLeastAsRecentAsCached)
	{
		// The arguments are ignored, so an update of any age gets the same REPLACE_ORIGINAL
		// answer.
		return DataUpdateResult.REPLACE_ORIGINAL;
	}

	@Override
	public int hashCode()
	{
		// Hashes the superclass hash plus the same fields that equals compares, so equal instances
		// hash alike.
		return Objects.hash(super.hashCode(), competitionId, location, games, startTime, endTime, state, code, countryCode, identificationMode, publicCompetition, closeAfterPlaying, onlineCompetition, deeplink);
	}

	@Override
	public String toString()
	{
		// Only this class's fields appear in the output; the inherited localisation texts and
		// assets are left out.
		return new StringBuilder("Competition{id='")
				.append(competitionId).append('\'')
				.append(", geoCoordinate=").append(location)
				.append(", games=").append(games)
				.append(", startTime=").append(startTime)
				.append(", endTime=").append(endTime)
				.append(", state=").append(state)
				.append(", code='").append(code).append('\'')
				.append(", countryCode='").append(countryCode).append('\'')
				.append(", identificationMode=").append(identificationMode)
				.append(", publicCompetition=").append(publicCompetition)
				.append(", closeAfterPlaying=").append(closeAfterPlaying)
				.append(", onlineCompetition=").append(onlineCompetition)
				.append(", deeplink='").append(deeplink).append('\'')
				.append('}')
				.toString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The superclass fields go first because Competition(Parcel) calls super(in) before
		// reading its own fields. Reordering any write here without changing the reads would
		// corrupt every following value.
		super.writeToParcel(dest, flags);
		dest.writeString(competitionId);
		dest.writeParcelable(location, flags);
		dest.writeTypedList(games);
		ParcelUtils.writeZonedDateTime(dest, startTime);
		ParcelUtils.writeZonedDateTime(dest, endTime);
		// A null state is written as the NULL_INT_VALUE sentinel, which keeps the int slot
		// present; CompetitionState.from decodes it on read.
		dest.writeInt(state == null ? CompetitionState.NULL_INT_VALUE : state.getIntValue());
		dest.writeString(code);
		dest.writeString(countryCode);
		dest.writeInt(identificationMode != null ? identificationMode.getIntValue() : CompetitionIdentificationMode.NULL_INT_VALUE);
		// Booleans are stored as the bytes 1 and 0, and are read back with != 0.
		dest.writeByte((byte)(publicCompetition ? 1 : 0));
		dest.writeByte((byte)(closeAfterPlaying ? 1 : 0));
		dest.writeByte((byte)(onlineCompetition ? 1 : 0));
		dest.writeString(deeplink);
	}

	@Override
	public Competition copy()
	{
		// Deep enough that changing the copy's games list, its games or its location leaves this
		// instance untouched.
		return new Competition(this);
	}

	public String getCode()
	{
		return code;
	}

	public Competition(Competition copy)
	{
		super(copy);
		this.competitionId = copy.getId();
		// GeoCoordinate is duplicated with its own copy method; the ZonedDateTime fields below are
		// immutable, so they are shared.
		this.location = copy.getLocation() == null ? null : copy.getLocation().copy();
		{
			// A fresh list is built, and each game is copied through CompetitionGame.copy. A null
			// list stays null, and null elements stay null in the same positions.
			final List<CompetitionGame> list = copy.getGames();
			if(list == null)
			{
				this.games = null;
			}
			else
			{
				this.games = new ArrayList<>(list.size());
				for(final CompetitionGame element : list)
				{
					this.games.add(element == null ? null : element.copy());
				}
			}
		}
		this.startTime = copy.getStartTime();
		this.endTime = copy.getEndTime();
		this.state = copy.getState();
		this.code = copy.getCode();
		this.countryCode = copy.getCountryCode();
		this.identificationMode = copy.getIdentificationMode();
		this.publicCompetition = copy.isPublicCompetition();
		this.closeAfterPlaying = copy.isCloseAfterPlaying();
		this.onlineCompetition = copy.isOnlineCompetition();
		this.deeplink = copy.getDeeplink();
	}

	public Competition(Parcel in)
	{
		// Reads in exactly the order that writeToParcel writes, starting with the superclass
		// fields.
		super(in);
		this.competitionId = in.readString();
		// Uses GeoCoordinate's class loader to rebuild the location written by writeParcelable.
		this.location = in.readParcelable(GeoCoordinate.class.getClassLoader());
		// Matches writeTypedList in writeToParcel, and uses CompetitionGame.CREATOR to rebuild
		// each game.
		this.games = in.createTypedArrayList(CompetitionGame.CREATOR);
		this.startTime = ParcelUtils.readZonedDateTime(in);
		this.endTime = ParcelUtils.readZonedDateTime(in);
		this.state = CompetitionState.from(in.readInt());
		this.code = in.readString();
		this.countryCode = in.readString();
		this.identificationMode = CompetitionIdentificationMode.from(in.readInt());
		this.publicCompetition = in.readByte() != 0;
		this.closeAfterPlaying = in.readByte() != 0;
		this.onlineCompetition = in.readByte() != 0;
		this.deeplink = in.readString();
	}
}
