/*
 * Shows a paged notification list that interleaves the app's own notifications with external
 * notifications by time. A trailing loading row appears while more pages remain, and a single
 * empty row appears when nothing is left to show. The constructor combines the latest notification
 * page with the external list, rebuilds items on each emission and refreshes everything. A
 * separate reference-time stream stores the time and rebinds every row. Row count, view type and
 * binding all derive from items and isComplete, so those three methods must stay consistent.
 */
package app.notification.holder;

import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import live.hatch.R;
import live.hatch.data.notification.Notification;
import live.hatch.view.notification.MarketingNotificationViewHolder;
import live.hatch.view.people.PersonViewHolder;

import org.threeten.bp.ZonedDateTime;

import app.paging.PartialList;
import app.paging.PartialList2;
import app.notification.data.ExternalNotification;
import q.a.v3.paging.PagedViewAdapter;
import q.a.v3.paging.PagedViewHolder;
import app.viewmodel.PersonStatusViewModel;
import app.contacts.ui.NotificationsViewModel;

import rx.Observable;

public class NotificationListAdapter extends PagedViewAdapter<PagedViewHolder> {

	public final static int MIN_ITEM_COUNT = 1;
	public final static int VIEW_TYPE_NOTIFICATION = 0;
	public final static int VIEW_TYPE_MARKETING = 1;
	public final static int VIEW_TYPE_EMPTY = 2;
	public final static int PAGE_SIZE = 50;

	public final PersonStatusViewModel<Integer> unreadCount;
	public final NotificationsViewModel viewModel;

	public final List<NotificationItem> items = new ArrayList<>(PAGE_SIZE);
	/**
	 * Stays false until a page reports completion; while false, one extra loading row follows the
	 * items.
	 */
	public boolean isComplete = false;
	public ZonedDateTime referenceTime = null;

	/**
	 * Counts rows other than the empty state: the built items plus one loading row when the list
	 * is incomplete. The result is 0 only when items is empty and the list is complete.
	 */
	private int getNotificationCount() {
		return items.size() + (isComplete ? 0 : 1);
	}

	public class NotificationItem {
		public final Notification notification;
		public final ExternalNotification person;

		public ExternalNotification getPerson() { return person; }
		public Notification getNotification() { return notification; }

		public NotificationItem(Notification notification, ExternalNotification person) {
			this.notification = notification;
			this.person = person;
		}
	}

	public NotificationListAdapter(
			Context context,
			Observable<PartialList2<Notification>> items,
			PartialList<Notification> listener,
			Observable<List<ExternalNotification>> externalNotifications,
			Observable<ZonedDateTime> referenceTime,
			PersonStatusViewModel<Integer> unreadCount,
			NotificationsViewModel viewModel
	) {
		super(context, PAGE_SIZE);
		this.unreadCount = unreadCount;
		this.viewModel = viewModel;

		setListener(listener);

		// combineLatest rebuilds whenever either source emits, reusing the latest value of the
		// other, so both sources must emit once before anything shows.
		lifecycleDispatcher.subscribeAction(Observable.combineLatest(items, externalNotifications, (listNotifications, listExternal) -> new Pair<>(listNotifications, listExternal)), listPair -> {
			PartialList2<Notification> first = listPair.first;
			List<ExternalNotification> second = listPair.second;

			this.items.clear();
			boolean isFirst = true;
			int currentIndex = 0;
			for (Pair<Integer, Notification> p : first) {
				int index = p.first;
				Notification n = p.second;
				// Null entries are positions that have not loaded, so they are skipped and items
				// holds loaded notifications only.
				if (n == null) continue;
				final ZonedDateTime currentTime = n.getCreatedAt();
				boolean shouldAddItem = true;
                if (isFirst) {
                    shouldAddItem = index == 0;
                    // External notifications go before the first loaded item only when it starts the list
					isFirst = false;
                }

				if (currentTime != null && shouldAddItem) {
					// Places externals newer than this notification ahead of it, resuming from
					// currentIndex; this acts as a merge only when both lists run newest first.
					// For example, notifications at times 10 and 8 with externals at 11, 9 and 7
					// give 11, 10, 9, 8, and 7 waits for completion.
					for (int i = currentIndex; i < second.size(); i++) {
						final ExternalNotification externalNotification = second.get(i);
						final ZonedDateTime notificationTime = externalNotification.getSendTime();
						if (notificationTime.isAfter(currentTime)) {
							currentIndex = i + 1;
							this.items.add(new NotificationItem(null, externalNotification));
						} else {
							// Leave the rest for later, when they are after "currentTime" 
							// We keep track of how much we've previously processed to avoid re-processing the list
							break;
						}
					}
				}
				
				// We always add the notification item
				this.items.add(new NotificationItem(n, null));
				
			}

			// The assignment inside the condition records completion for the row count. Once
			// complete, externals older than every notification are appended at the end.
			if ((isComplete = first.isComplete())) {
				// completed, at the end of the list - just process anything remaining
				for (int i = currentIndex; i < second.size(); i++) {
					final ExternalNotification externalNotification = second.get(i);
					this.items.add(new NotificationItem(null, externalNotification));
				}
			}

			notifyDataSetChanged();
		});

		lifecycleDispatcher.subscribeAction(referenceTime, t -> {
			this.referenceTime = t;
			if (getItemCount() > 0)
				notifyItemRangeChanged(0, getItemCount());
		});
	}

	@Override
	public void onBindViewHolder(PagedViewHolder holder, int position) {
		if (getNotificationCount() == 0) return;

		// Positions past items can only be the trailing loading row.
		if (position >= items.size()) {
			((PersonViewHolder) holder).showLoading();
		} else {
			NotificationItem notification = items.get(position);
			Notification notificationData = notification.getNotification();
			ExternalNotification externalData = notification.getPerson();
			
			// Every item built here carries either an external or a notification, so checking the
			// external first matches the marketing view type that getItemViewType chose.
			if (externalData != null) {
				((MarketingNotificationViewHolder) holder).bindNotification(externalData, this.referenceTime);
			} else if (notificationData != null) {
				NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
				viewHolder.setBoundPosition(position);
				viewHolder.bind(notificationData, this.referenceTime, position);
			}
		}
	}

	@Override
	public PagedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
			case VIEW_TYPE_NOTIFICATION:
				return new NotificationViewHolder(inflater, parent, unreadCount, viewModel);
			case VIEW_TYPE_MARKETING:
				return new MarketingNotificationViewHolder(inflater, parent, viewModel::handleDeepLink);
			case VIEW_TYPE_EMPTY:
			default:
				return new PagedViewHolder(inflater.inflate(R.layout.notification_list_empty, parent, false));
		}
	}

	@Override
	public int getItemCount() {
		// Returns at least one row, so a complete empty list still shows the empty-state row.
		return Math.max(1, getNotificationCount());
	}

	@Override
	public int getItemViewType(int position) {
		if (getNotificationCount() == 0) return VIEW_TYPE_EMPTY;
		// The trailing loading row reuses the notification view type.
		if (position >= items.size())
			return VIEW_TYPE_NOTIFICATION;
		if (items.get(position).getPerson() != null)
			return VIEW_TYPE_MARKETING;
		return VIEW_TYPE_NOTIFICATION;
	}
}
