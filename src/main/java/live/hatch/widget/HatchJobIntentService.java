/*
 * Runs a background fetch of widget items for each enqueued work item and reports the result to
 * HatchAppWidgetProvider. fetchWidgetItems gets the list through fetchItems, saves a non-empty
 * result under the provider's cache keys, and otherwise checks the existing cache. It then picks
 * one outcome (new content, old content or no network) and sends it as HATCH_EVENT on an explicit
 * update broadcast. The provider's onReceive then stores the outcome, and its onUpdate redraws
 * every widget.
 */
package live.hatch.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.Gson;

import androidx.core.app.JobIntentService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import live.hatch.HatchApplication;

import app.items.model.ItemModel;
import app.presenter.NetworkSettings;
import app.util.Workaround;

/**
 * Fetches widget items in the background and tells the widget provider about the result.
 */
public class HatchJobIntentService extends JobIntentService
{
  public static final String TAG = HatchJobIntentService.class.getSimpleName();
  /**
   * JobIntentService needs the same job id on every enqueueWork call for this service.
   */
  public static final int JOB_ID = 1000;

  /**
   * Replaces the whole cached list that loadCachedItems reads; apply writes to disk
   * asynchronously, while later in-process reads see the new value.
   */
  private void saveItems(List<ItemModel> itemList)
  {
    SharedPreferences sharedPreferences = HatchJobIntentService.this
            .getSharedPreferences(HatchAppWidgetProvider.CONTENT_PREFS_NAME, Context.MODE_PRIVATE);

    Gson gson = new Gson();

    String resultItemsJson = gson.toJson(itemList);

    sharedPreferences.edit().putString(HatchAppWidgetProvider.RESULT_ITEMS_KEY, resultItemsJson).apply();
  }

  public static void enqueueFetch(Context context, Intent intent)
  {
    enqueueWork(context, HatchJobIntentService.class, JOB_ID, intent);
  }

  /**
   * Outcome mapping: fetched items give NEW_CONTENT; an empty fetch gives OLD_CONTENT if the cache
   * still has items and NO_NETWORK if it has none. With no application, nothing is broadcast.
   */
  private void fetchWidgetItems()
  {
    List<ItemModel> itemList;

    HatchApplication hatchApplication = Workaround.getHatchApplication(getApplicationContext());

    if (hatchApplication == null)
    {
      return;
    }

    itemList = fetchItems(hatchApplication);

    String action;

    if (itemList == null || itemList.isEmpty())
    {
      List<ItemModel> cachedItems = HatchAppWidgetProvider.loadCachedItems(HatchJobIntentService.this);

      if (cachedItems.isEmpty())
      {
        action = HatchAppWidgetProvider.ACTION_NO_NETWORK;
      }
      else
      {
        action = HatchAppWidgetProvider.ACTION_OLD_CONTENT;
      }
    }
    else
    {
      String receivedMessage = "Received items: " + itemList;

      saveItems(itemList);

      action = HatchAppWidgetProvider.ACTION_NEW_CONTENT;
    }

    sendUpdateBroadcast(action);
  }

  /**
   * Never returns null: an empty list means no connection or a failed request. The blocking call
   * runs on the work thread of onHandleWork, and shuffling reorders the list returned by getItems
   * in place.
   */
  public static List<ItemModel> fetchItems(HatchApplication hatchApplication)
  {
    List<ItemModel> retval = new ArrayList<>();

    NetworkSettings networkSettings = hatchApplication.getDeviceConfig();

    if (!networkSettings.isWifiConnected() && !networkSettings.isMobileConnected())
    {
      return retval;
    }

    try
    {
      List<ItemModel> itemList = hatchApplication.getRelationshipApi()
              .getItems()
              .toBlocking().single();

      Collections.shuffle(itemList);

      retval.addAll(itemList);
    }
    catch (Exception e)
    {
      Log.e(TAG, "Error when fetching widget items : " + e.getMessage());
    }

    return retval;
  }

  /**
   * Explicit to the provider and lists every widget id, so onUpdate redraws all of them with the
   * outcome in HATCH_EVENT.
   */
  private void sendUpdateBroadcast(String action)
  {
    int[] appWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(
            new ComponentName(getApplication(), HatchAppWidgetProvider.class));

    Intent intent = HatchAppWidgetProvider.createProviderIntent(getApplicationContext());

    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
    intent.putExtra(HatchAppWidgetProvider.HATCH_EVENT, action);

    HatchJobIntentService.this.sendBroadcast(intent);
  }

  /**
   * Runs on JobIntentService's background thread, one fetch for each enqueued intent.
   */
  @Override
  public void onHandleWork(Intent intent)
  {
    fetchWidgetItems();

    SystemClock.elapsedRealtime();
  }
}
