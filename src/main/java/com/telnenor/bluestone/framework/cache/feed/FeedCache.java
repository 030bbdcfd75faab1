/*
 * Stores pages of Feed rows per card id with ActiveAndroid. A head batch goes just below the
 * card's lowest page order and a tail batch just above its highest. Both insert methods save each
 * feed's linked item, style or collect row (object type 1, 3 or 4) and its member row before the
 * feed, all in one transaction. Every feed in a batch shares one page order and one timestamp.
 */
package com.telnenor.bluestone.framework.cache.feed;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.telnenor.bluestone.model.Feed;

import java.util.List;

public class FeedCache {

	public static void insertHeadFeeds(List<Feed> feed, long order) {

		if (feed != null && !feed.isEmpty()) {
			// Example: stored orders 3 to 7 give the batch order 2, so it sorts ahead of
			// everything already in the card.
			long pageOrder = Feed.getMinPageOrder(order) - 1;
			long time = System.currentTimeMillis();

			ActiveAndroid.beginTransaction();

			try {
				for (int i = 0; i < feed.size(); i++) {
					Feed f = feed.get(i);
					
					switch (f.getObjType()) {
					case 1:
						f.getItem().save();
						break;
					case 3:
						f.getStyle().save();
						break;
					case 4:
						f.getCollect().save();
						break;
					default:
						break;
					}

					// The member is saved for every feed whatever its type, so each feed must
					// carry one.
					f.getMember().save();
					// An earlier copy of this feed in the card goes, with its linked rows, so a
					// refresh does not store it twice.
					for (Feed old : new Select().from(Feed.class).where("CardId = ? AND ObjType = ? AND ObjId = ? AND PageOrder > ?",
							order, f.getObjType(), f.getObjId(), pageOrder).<Feed>execute()) {
						// Feeds saved earlier in this same batch have an order equal to pageOrder,
						// not greater, so the query does not delete them.
						old.delete();
						if (old.getCollect() != null) old.getCollect().delete();
						if (old.getStyle() != null) old.getStyle().delete();
						if (old.getItem() != null) old.getItem().delete();
						if (old.getMember() != null) old.getMember().delete();
					}
					f.setPageOrder(pageOrder);
					f.setPageTime(time);
					f.setCardId(order);
					f.save();

				}

				ActiveAndroid.setTransactionSuccessful();

			} finally {
				// Unless setTransactionSuccessful was reached, ending the transaction discards
				// every save and delete of the batch.
				ActiveAndroid.endTransaction();
			}
		}
	}

	public static void appendTailFeeds(List<Feed> feed, long order) {

		if (feed != null && !feed.isEmpty()) {
			// Example: a highest stored order of 7 gives 8; appended feeds are not checked for
			// earlier copies.
			long pageOrder = getCurrentTail(order) + 1;
			long time = System.currentTimeMillis();

			ActiveAndroid.beginTransaction();

			try {
				for (int i = 0; i < feed.size(); i++) {
					Feed f = feed.get(i);

					switch (f.getObjType()) {
					case 1:
						f.getItem().save();
						break;
					case 3:
						f.getStyle().save();
						break;
					case 4:
						f.getCollect().save();
						break;
					default:
						break;
					}

					f.getMember().save();
					f.setPageOrder(pageOrder);
					f.setPageTime(time);
					f.setCardId(order);
					f.save();
				}

				ActiveAndroid.setTransactionSuccessful();

			} finally {
				ActiveAndroid.endTransaction();
			}
		}
	}

	public static List<Feed> getAllFeeds(long order) {
		return Feed.getAllFeedsByPageOrder(order);
	}

	public static long getCurrentTail(long order) {
		return Feed.getMaxPageOrder(order);
	}
}
