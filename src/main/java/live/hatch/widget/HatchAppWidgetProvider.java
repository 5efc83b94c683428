/*
 * Renders a home-screen widget from a JSON item cache kept in SharedPreferences, and handles the
 * broadcasts the widget sends and receives. onEnabled, updateWidget and handleNoCachedContent ask
 * HatchJobIntentService to fetch items. That service stores the items and broadcasts
 * ACTION_APPWIDGET_UPDATE with a HATCH_EVENT outcome. onReceive saves that outcome in the instance
 * field hatchEvent before super.onReceive calls onUpdate, and onUpdate reads it to choose between
 * the offline layout and a rebuild from cache. A rebuild binds three random items with Picasso
 * images and click intents that come back here as ACTION_START_GAME, which passes the chosen game
 * to MainActivity through preferences.
 */
package live.hatch.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import com.squareup.picasso.Request;
import com.squareup.picasso.RequestCreator;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.MainActivity;
import live.hatch.data.LogStream;

import app.presenter.EventLogger;
import app.util.ListUtil;
import app.util.Workaround;
import app.items.convert.ItemMapper;
import app.items.model.ItemModel;
import app.items.model.MutableItem;
import app.items.model.WidgetSize;
import app.items.remote.ItemListResponse;
import app.items.remote.RemoteItem;

/**
 * Widget provider.
 */
public class HatchAppWidgetProvider extends AppWidgetProvider
{

  public static final String TAG = HatchAppWidgetProvider.class.getSimpleName();

  /**
   * Key for a fetch outcome (one of the content ACTION_* values). onReceive reads it from intent
   * extras and keeps it for onUpdate within the same broadcast; handleNoCachedContent reads it from
   * widget options.
   */
  public static final String HATCH_EVENT = "live.hatch.widget.HATCH_EVENT";

  /** The fetch outcome of the broadcast being handled (a receiver instance handles one broadcast). */
  private String hatchEvent;

  /**
   * Click actions that the widget's PendingIntents deliver back to this provider, where onReceive
   * dispatches them.
   */
  public static final String ACTION_START_GAME = "live.hatch.widget.ACTION_START_GAME";
  public static final String ACTION_REFRESH = "live.hatch.widget.REFRESH_ACTION";
  public static final String ACTION_SHUFFLE = "live.hatch.widget.SHUFFLE_ACTION";

  /**
   * Fetch outcomes that the service sends in HATCH_EVENT; onUpdate treats only ACTION_NO_NETWORK
   * differently, and handleNoCachedContent acts on ACTION_NEW_CONTENT or on no outcome.
   */
  public static final String ACTION_OLD_CONTENT = "live.hatch.widget.OLD_CONTENT_ACTION";
  public static final String ACTION_NO_NETWORK = "live.hatch.widget.NO_NETWORK_ACTION";
  public static final String ACTION_NEW_CONTENT = "live.hatch.widget.NEW_CONTENT_ACTION";

  public static final String ACTION_NO_CACHED_CONTENT = "live.hatch.widget.NO_CACHED_CONTENT";

  public static final String CONTEXT_EXTRA = "context";

  public static final String EXTRA_ITEM_LIST_POSITION = "ITEM_LIST_POSITION";

  /**
   * Number of item slots; updateWidget binds the views widget_item_0..2 and
   * widget_item_image_0..2, so the layouts must define these ids.
   */
  public static final int MAX_ITEMS = 3;

  /**
   * Shared by the refresh and item PendingIntents; item intents stay distinct through their data
   * URI, not through this code.
   */
  public static final int PENDING_REQUEST_CODE = 0;

  /**
   * The cached item list is stored as JSON under this file and key; saveItems in the service and
   * migrateLegacyItems write it, and loadCachedItems reads it.
   */
  public static final String CONTENT_PREFS_NAME = "widget_content";
  public static final String RESULT_ITEMS_KEY = "result_items";

  /**
   * Extras that onAppWidgetOptionsChanged puts on its update broadcast and handleOptionsEvent
   * reads.
   */
  public static final String EXTRA_RESIZED = "resized";
  public static final String EXTRA_SCREEN = "screen";

  // Widget heights in dips, largest first
  public static final int MIN_WIDGET_HEIGHT = 120;
  public static final int IMAGE_SIZE = 360;
  public static final int WIDE_IMAGE_WIDTH = 720;
  /**
   * Each height needs a layout named widget_layout_medium_<height>; pickWidgetSize walks the array
   * in this descending order, so adding a height out of order would change which layout is chosen.
   */
  public static final int[] WIDGET_HEIGHTS = {370, 320, 250, 180, MIN_WIDGET_HEIGHT};

  /**
   * Static, so it is shared by every receiver instance in the process; the first options change
   * after process start always counts as a resize.
   */
  public static WidgetSize lastOptions = null;

  /**
   * Adds the attributes to the caller's map in place; the operator key is added only when the
   * device config label is non-null.
   */
  public static void addDeviceInfo(Map<String, String> attributes, HatchApplication hatchApplication)
  {
    attributes.put("brand", Build.BRAND);
    attributes.put("device", Build.DEVICE);
    attributes.put("model", Build.MODEL);
    attributes.put("product", Build.PRODUCT);
    attributes.put("appVersion", "1.25.0");

    String s = hatchApplication.getDeviceConfig().getLabel();

    if (s != null)
    {
      attributes.put("operator", s);
    }
  }

  /**
   * Gson returns null for a missing key, so an empty list comes back without trying migration;
   * only a stored empty JSON array ("[]") triggers migrateLegacyItems.
   */
  public static List<ItemModel> loadCachedItems(Context context)
  {
    SharedPreferences sharedPreferences = context.getSharedPreferences(
            CONTENT_PREFS_NAME, Context.MODE_PRIVATE);

    Gson gson = new Gson();

    String resultItemsJson = sharedPreferences.getString(RESULT_ITEMS_KEY, null);

    // Elements are built as MutableItem and returned through the ItemModel list type.
    java.lang.reflect.Type listType = new TypeToken<List<MutableItem>>() {}.getType();

    List<ItemModel> itemModels = gson.fromJson(resultItemsJson, listType);

    if (itemModels != null)
    {
      if (itemModels.isEmpty())
      {
        return migrateLegacyItems(context);
      }

      return itemModels;
    }

    return Collections.emptyList();
  }

  // Moves items stored under the legacy preference keys to the current ones
  public static List<ItemModel> migrateLegacyItems(Context context)
  {
    Gson gson = new Gson();

    SharedPreferences sharedPreferences = context.getSharedPreferences
            ("hatchwidgetcontent", Context.MODE_PRIVATE);

    String response = sharedPreferences.getString("resultitems", null);

    if (response != null)
    {
      java.lang.reflect.Type type = new TypeToken<ItemListResponse>(){}.getType();

      ItemListResponse itemListResponse = gson.fromJson(response, type);

      List<RemoteItem> remoteItems = itemListResponse.getResults();

      if (!remoteItems.isEmpty())
      {
        SharedPreferences contentPreferences = context.getSharedPreferences(
                CONTENT_PREFS_NAME, Context.MODE_PRIVATE);

        List<ItemModel> itemModels = ItemMapper.fromRemoteItems(remoteItems);

        String resultItemsJson = gson.toJson(itemModels);

        contentPreferences.edit().putString(RESULT_ITEMS_KEY, resultItemsJson).apply();

        sharedPreferences.edit().remove("resultitems").apply();

        return itemModels;
      }
    }

    return Collections.emptyList();
  }

  public static Intent createProviderIntent(Context context)
  {
    return new Intent(context, HatchAppWidgetProvider.class);
  }

  /**
   * Portrait uses the options' max height and landscape the min height, in dips; the first entry
   * not above that height wins. For example, 260 gives 250, while 100 matches nothing and falls
   * back to 120, as does a missing key read as 0.
   */
  public static int pickWidgetSize(Bundle options, boolean isPortrait)
  {
    int widgetHeight;

    if (isPortrait)
    {
      widgetHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
    }
    else
    {
      widgetHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
    }

    int widgetSizeType = MIN_WIDGET_HEIGHT;

    for (int i = 0; i < WIDGET_HEIGHTS.length; i++)
    {
      int height = WIDGET_HEIGHTS[i];

      if (height <= widgetHeight)
      {
        widgetSizeType = height;
        break;
      }
    }

    return widgetSizeType;
  }

  /**
   * Picks the layout for the widget's current options and the device orientation; getLayoutId
   * resolves the layout name built from the size bucket.
   */
  public static RemoteViews buildRemoteViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
  {
    Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);

    Configuration configuration = context.getResources().getConfiguration();

    int layoutId;
    boolean inPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    int widgetSize = pickWidgetSize(options, inPortrait);

    layoutId = getLayoutId(context, widgetSize);

    return new RemoteViews(context.getPackageName(), layoutId);
  }

  /**
   * Looks the resource up by name at run time and returns 0 when none exists.
   */
  public static int getResourceId(Context context, String name, String type)
  {
    return context.getResources().getIdentifier(name, type, context.getPackageName());
  }

  public static int getLayoutId(Context context, int widgetHeight)
  {
    return getResourceId(context, "widget_layout_medium_" + widgetHeight, "layout");
  }

  public static void logScreenSize(Context context, Intent intent, HatchApplication hatchApplication)
  {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();

    String screenSize = intent.getStringExtra(EXTRA_SCREEN);

    ListUtil.mapOf(
            "screenSize", screenSize,
            "screenDensity", String.valueOf(metrics.density));
  }

  public static void handleOptionsEvent(Context context, String hatchEvent, String eventContext, Intent intent, HatchApplication app)
  {
    boolean isResize = intent.getBooleanExtra(EXTRA_RESIZED, false);

    // EXTRA_RESIZED is set only on broadcasts from onAppWidgetOptionsChanged.
    if (isResize)
    {
      logScreenSize(context, intent, app);
    }
    else if (hatchEvent == null)
    {
      new HashMap<String, String>(10).put(CONTEXT_EXTRA, eventContext);
    }
  }

  @SuppressLint("ApplySharedPref")
  public static void startGameFromWidget(Context context, Intent intent, HatchApplication app)
  {
    String itemId = intent.getStringExtra("GAME_ID");
    String gameDeeplink = intent.getStringExtra("GAME_DEEPLINK");
    String imgUrl = intent.getStringExtra("GAME_PREVIEW_IMG_URL");

    String rowPos = intent.getStringExtra(EXTRA_ITEM_LIST_POSITION);

    Intent mainActivityIntent = MainActivity.createBaseIntent(context);

    // NEW_TASK is required because a broadcast receiver's context has no activity task; CLEAR_TOP
    // reuses an existing MainActivity.
    mainActivityIntent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // Pass the game id to the main activity using prefs
    SharedPreferences preferences = context.getSharedPreferences("widget", Context.MODE_PRIVATE);

    // commit writes synchronously, so the values are stored before startActivity below lets
    // MainActivity read them.
    preferences.edit().putString("GAME_ID", itemId)
            .putString("GAME_DEEPLINK", gameDeeplink)
            .putString("GAME_PREVIEW_IMG_URL", imgUrl)
            .commit();

    Map<String, String> logSnippet = ListUtil.mapOf(
            "itemId", itemId,
            "rowIndex", rowPos
    );

    trackEvent(app, "WIDGET_SELECT_GAME", logSnippet);

    context.startActivity(mainActivityIntent);
  }

  /**
   * Reads HATCH_EVENT from the stored widget options of the id in the intent, with id 0 when the
   * extra is absent, and enqueues a new fetch only when that value is ACTION_NEW_CONTENT or
   * missing.
   */
  public static void handleNoCachedContent(Context context, Intent intent, AppWidgetManager appWidgetManager)
  {
    Bundle options = appWidgetManager.getAppWidgetOptions(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    String event = options.getString(HATCH_EVENT);

    Intent providerIntent = createProviderIntent(context);

    if (ACTION_NEW_CONTENT.equals(event))
    {
      HatchJobIntentService.enqueueFetch(context, providerIntent);
    }
    else if (event == null)
    {
      HatchJobIntentService.enqueueFetch(context, providerIntent);
    }
  }

  /**
   * Carries no HATCH_EVENT, so if onUpdate runs for it, hatchEvent is null and each listed widget
   * is rebuilt from cache.
   */
  public static void sendRefreshBroadcast(Context context, int[] appWidgetIds)
  {
    Intent refresh = new Intent();

    refresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
    refresh.putExtra(CONTEXT_EXTRA, "refresh_button");
    refresh.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

    context.sendBroadcast(refresh);
  }

  /**
   * The id comes from the shuffle PendingIntent built in updateWidget; -1 marks it absent.
   * updateWidget then draws a new random three.
   */
  private void handleShuffle(Context context, Intent intent, AppWidgetManager appWidgetManager)
  {
    int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

    if (appWidgetId == -1)
    {
      Log.e(TAG, "SHUFFLE_ACTION action, no appwidget id specified");
      return;
    }

    updateWidget(context, appWidgetManager, appWidgetId);
  }

  /**
   * The refresh button sends ACTION_REFRESH back to this provider, which onReceive turns into
   * sendRefreshBroadcast.
   */
  public static void showOfflineWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
  {
    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_offline);

    Intent refreshIntent = createProviderIntent(context);

    refreshIntent.setAction(ACTION_REFRESH);

    PendingIntent pendingRefreshIntent = PendingIntent.getBroadcast(
            context,
            PENDING_REQUEST_CODE,
            refreshIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);

    remoteViews.setOnClickPendingIntent(R.id.refresh_button, pendingRefreshIntent);

    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
  }

  /**
   * An empty cache enqueues a fetch and leaves the widget's views as they are; the service's
   * update broadcast then calls back here. With fewer than MAX_ITEMS cached, for example two, the
   * layout is pushed with only the shuffle footer bound.
   */
  public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
  {
    List<ItemModel> cachedItems = loadCachedItems(context);

    if (cachedItems.isEmpty())
    {
      HatchJobIntentService.enqueueFetch(context, createProviderIntent(context));

      return;
    }

    RemoteViews remoteViews = buildRemoteViews(context, appWidgetManager, appWidgetId);

    if (cachedItems.size() >= MAX_ITEMS)
    {
      List<ItemModel> items = pickRandomItems(cachedItems, MAX_ITEMS);

      for (int i = 0; i < MAX_ITEMS; i++)
      {
        ItemModel itemModel = items.get(i);

        bindItemImage(context, appWidgetId, remoteViews, i, itemModel);
        bindItemClick(context, remoteViews, i, itemModel);
      }
    }

    Intent clickIntent = createProviderIntent(context);

    clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    clickIntent.setAction(ACTION_SHUFFLE);
    // Encoding the intent as its own data URI makes each widget's intent distinct, because
    // PendingIntent matching ignores extras; otherwise FLAG_UPDATE_CURRENT would overwrite another
    // widget's id.
    clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));

    PendingIntent pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            clickIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);

    remoteViews.setOnClickPendingIntent(R.id.widget_footer_shuffle, pendingIntent);
    remoteViews.setOnClickPendingIntent(R.id.widget_footer_text, pendingIntent);

    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
  }

  /**
   * Does nothing when the application is null; device info is added to the map even when
   * clientInfo is null and nothing is logged.
   */
  public static void trackEvent(HatchApplication hatchApplication, String eventName, Map<String, String> logSnippet)
  {
    if (hatchApplication != null)
    {
      EventLogger clientInfo = hatchApplication.getClientInfo();

      addDeviceInfo(logSnippet, hatchApplication);

      if (clientInfo != null)
      {
        clientInfo.logStreamWithContext(LogStream.ANON, eventName, logSnippet);
      }
    }
  }

  // Event listeners
  public static void bindItemClick(Context context, RemoteViews views, int position, ItemModel item)
  {
    // An explicit intent to this provider, so the click comes back to onReceive as
    // ACTION_START_GAME.
    Intent intent = new Intent(context, HatchAppWidgetProvider.class);

    intent.setAction(ACTION_START_GAME);

    intent.putExtra("GAME_ID", item.getId());
    intent.putExtra("GAME_PREVIEW_IMG_URL", item.getGridImageUrl());
    intent.putExtra(EXTRA_ITEM_LIST_POSITION, String.valueOf(position));

    // Otherwise the extras don't get updated, the intents are considered the same
    String deeplink = intent.toUri(Intent.URI_INTENT_SCHEME);

    Uri uri = Uri.parse(deeplink);

    intent.setData(uri);

    PendingIntent pendingIntent = PendingIntent.getBroadcast(
            context,
            PENDING_REQUEST_CODE,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT);

    // The click target is the slot view widget_item_<position>, for example widget_item_2 for the
    // third item.
    views.setOnClickPendingIntent(
            getResourceId(context, "widget_item_" + position, "id"),
            pendingIntent);
  }

  /**
   * Shuffles a copy so the caller's list keeps its order; the returned subList is a view of that
   * copy, and it throws when max exceeds the list size, which updateWidget prevents by checking
   * size first.
   */
  public static List<ItemModel> pickRandomItems(List<ItemModel> cachedItems, int max)
  {
    LinkedList<ItemModel> items = new LinkedList<>(cachedItems);

    Collections.shuffle(items);

    return items.subList(0, max);
  }

  /**
   * centerInside needs the resize set before it; into(RemoteViews, …) updates the given widget
   * when the bitmap arrives.
   */
  public static void loadImageInto(RemoteViews views, int appWidgetId, String imageUrl, int targetId, int width, int height)
  {
    RequestCreator requestCreator = Picasso.get().load(imageUrl);

    requestCreator.resize(width, height);

    requestCreator.centerInside();

    // A memory-cache hit is applied at once and nothing is queued; fit and placeholders are
    // rejected for remote views.
    requestCreator.into(views, targetId, new int[]{appWidgetId});
  }

  /**
   * Slot 0 gets a 720x360 wide image, using the grid URL when the wide URL is empty; slots 1 and 2
   * get 360x360 grid images, matching WIDE_IMAGE_WIDTH and IMAGE_SIZE.
   */
  public static void bindItemImage(Context context, int appWidgetId, RemoteViews views, int position, ItemModel item)
  {
    int targetId = getResourceId(context, "widget_item_image_" + position, "id");

    if (position == 0)
    {
      loadImageInto(views,
              appWidgetId,
              item.getWideImageUrl().isEmpty() ? item.getGridImageUrl() : item.getWideImageUrl(),
              targetId,
              720,
              360);
    }
    else
    {
      loadImageInto(views,
              appWidgetId,
              item.getGridImageUrl(),
              targetId,
              360,
              360);
    }
  }

  @Override
  public void onAppWidgetOptionsChanged(Context context,
                                        AppWidgetManager appWidgetManager,
                                        int appWidgetId,
                                        Bundle newOptions)
  {
    // The width and height ranges in dips, for example "[200-300] x [110-180]", sent as
    // EXTRA_SCREEN.
    String screenSize = String.format(
            Locale.getDefault(),
            "[%d-%d] x [%d-%d]",
            newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH),
            newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH),
            newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT),
            newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));

    // Defaults to true for the first options change; later calls use whatever updateFromBundle
    // reports.
    boolean isResize = true;

    if (lastOptions != null)
    {
      isResize = lastOptions.updateFromBundle(newOptions);
    }
    else
    {
      lastOptions = new WidgetSize(newOptions);
    }

    // Every widget of this provider is refreshed, not only the one whose options changed, and
    // onReceive then routes the broadcast to handleOptionsEvent and onUpdate.
    int[] appWidgetIds = AppWidgetManager.getInstance(context)
            .getAppWidgetIds(new ComponentName(context, HatchAppWidgetProvider.class));

    Intent refresh = new Intent();

    refresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

    refresh.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    refresh.putExtra(EXTRA_RESIZED, isResize);
    refresh.putExtra(EXTRA_SCREEN, screenSize);

    context.sendBroadcast(refresh);
  }

  /**
   * Called when the last widget of this provider is removed; the event is logged with device info
   * only.
   */
  @Override
  public void onDisabled(Context context)
  {
    super.onDisabled(context);

    Map<String, String> logSnippet = new HashMap<>(10);

    HatchApplication hatchApplication = Workaround.getHatchApplication(context);

    trackEvent(hatchApplication, "WIDGET_REMOVE", logSnippet);
  }

  /**
   * Called when the first widget is added; it logs the addition and fetches items, since the cache
   * may still be empty.
   */
  @Override
  public void onEnabled(Context context)
  {
    super.onEnabled(context);

    Map<String, String> logSnippet = new HashMap<>(10);

    trackEvent(Workaround.getHatchApplication(context), "WIDGET_ADD", logSnippet);

    Intent intent = createProviderIntent(context);

    // Start fetching items as soon as the widget is added
    HatchJobIntentService.enqueueFetch(context, intent);
  }

  /**
   * A null action or application returns before super.onReceive, so onUpdate does not run for that
   * broadcast.
   */
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();

    HatchApplication hatchApplication = Workaround.getHatchApplication(context);

    if (action == null || hatchApplication == null)
    {
      return;
    }

    // Must be set before super.onReceive below, because onUpdate reads this field within the same
    // call.
    hatchEvent = intent.getStringExtra(HATCH_EVENT);

    String originContext = intent.getStringExtra(CONTEXT_EXTRA);

    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

    ComponentName provider = new ComponentName(context, HatchAppWidgetProvider.class);
    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(provider);

    switch (action)
    {
      case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
        handleOptionsEvent(context, hatchEvent, originContext, intent, hatchApplication);
        break;

      case ACTION_START_GAME:
        startGameFromWidget(context, intent, hatchApplication);
        break;

      case ACTION_SHUFFLE:
        handleShuffle(context, intent, appWidgetManager);
        break;

      case ACTION_REFRESH:
        sendRefreshBroadcast(context, appWidgetIds);
        break;

      case ACTION_NO_CACHED_CONTENT:
        // Try again
        handleNoCachedContent(context, intent, appWidgetManager);
        break;
    }

    // For ACTION_APPWIDGET_UPDATE the base class calls onUpdate with the broadcast's widget ids;
    // the custom actions handled above are not acted on there.
    super.onReceive(context, intent);
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
  {
    // There may be multiple widgets active, so update all of them
    for (int appWidgetId : appWidgetIds)
    {
      // A broadcast carrying ACTION_NO_NETWORK gets the offline layout; every other one rebuilds
      // the widget from the cache.
      if (ACTION_NO_NETWORK.equals(hatchEvent))
      {
        // The offline layout replaces the item layout until a refresh tap or another update
        // rebuilds it from cache.
        showOfflineWidget(context, appWidgetManager, appWidgetId);
      }
      else
      {
        updateWidget(context, appWidgetManager, appWidgetId);
      }
    }

    super.onUpdate(context, appWidgetManager, appWidgetIds);
  }
}
