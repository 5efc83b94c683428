/*
 * Configuration for an inline ad: placements and string parameters keyed by ad network, plus the
 * ad types in use. Next to these final fields, each instance holds a per-class object cache that
 * getOrCreate fills lazily under lock. equals and hashCode look only at placements, networkParams
 * and adTypes, so the cache never affects equality.
 */
package live.hatch.data;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import live.hatch.AdConstants;

import rx.functions.Func0;

public class InlineAd {
    /**
     * Shared by every getOrCreate call on this instance and guarded by lock, since HashMap itself
     * is not synchronized.
     */
    public final Map<Class<?>, Object> classCache = new HashMap<>(1);
    public final Object lock = new Object();

    public final Map<AdConstants.AdNetwork, List<Placement>> placements;
    /**
     * AdNetwork -> parameter name -> parameter value
     */
    public final Map<AdConstants.AdNetwork, Map<String, String>> networkParams;
    public final Set<AdType> adTypes;

    public InlineAd(Map<AdConstants.AdNetwork, List<Placement>> placements,
                    Map<AdConstants.AdNetwork, Map<String, String>> networkParams,
                    Set<AdType> adTypes) {
        this.placements = placements;
        this.networkParams = networkParams;
        this.adTypes = adTypes;
    }

    /**
     * Returns the instance cached for the given class, creating and caching it on first use.
     */
    @SuppressWarnings("unchecked")
    public <T> T getOrCreate(Class<T> clazz, Func0<T> constructor) {
        // The lookup, the constructor call and the put run as one step under lock, so concurrent
        // callers for the same class get the same object; meanwhile a slow constructor blocks
        // every other getOrCreate on this instance.
        synchronized (lock) {
            Object cached = classCache.get(clazz);
            // If the constructor returns null, null is stored, so the next call sees a miss and
            // constructs again.
            if (cached == null) {
                cached = constructor.call();
                classCache.put(clazz, cached);
            }
            // The unchecked cast holds as long as each Class key is only ever used with
            // constructors that produce that class.
            return (T) cached;
        }
    }

    @Nullable
    public List<Placement> getPlacements(AdConstants.AdNetwork adNetwork) {
        return placements.get(adNetwork);
    }

    public Set<AdType> getAdTypes() {
        return adTypes;
    }

    @Nullable
    public Map<String, String> getNetworkParams(AdConstants.AdNetwork network) {
        return networkParams.get(network);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InlineAd inlineAd = (InlineAd) o;

        // Placement has no equals override, so these lists match only when they hold the same
        // Placement instances.
        if (!placements.equals(inlineAd.placements)) return false;
        if (!networkParams.equals(inlineAd.networkParams)) return false;
        return adTypes.equals(inlineAd.adTypes);
    }

    @Override
    public int hashCode() {
        int result = placements.hashCode();
        result = 31 * result + networkParams.hashCode();
        result = 31 * result + adTypes.hashCode();
        return result;
    }

    public enum AdType {
        CONTENT_OR_INSTALL_AD,
        CUSTOM_TEMPLATE_AD
    }

    public static class Placement {
        public final AdType adType;
        public final String id;

        /**
         * Stays null unless given to the four-argument constructor; the two-argument form sets
         * both this and templateId to null.
         */
        public final Float priorityOverride;
        public final String templateId;

        public Placement(AdType adType, String id) {
            this(adType, id, null, null);
        }

        public Placement(AdType adType, String id, @Nullable Float priorityOverride, @Nullable String templateId) {
            this.adType = adType;
            this.id = id;
            this.priorityOverride = priorityOverride;
            this.templateId = templateId;
        }

        public AdType getAdType() {
            return adType;
        }

        public String getId() {
            return id;
        }

        @Nullable
        public Float getPriorityOverride() {
            return priorityOverride;
        }

        public String getTemplateId() {
            return templateId;
        }

        @Override
        public String toString() {
            // adType is left out of the text.
            return "Placement{" +
                    "id='" + id + '\'' +
                    ", priorityOverride=" + priorityOverride +
                    ", templateId='" + templateId + '\'' +
                    '}';
        }
    }
}
