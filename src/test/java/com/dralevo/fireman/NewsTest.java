/*
 * Tests the news screen and news table against the stub. A manual update fills the list newest
 * first and opens articles. Stored rows are replaced by id and capped at thirty, and failures only
 * raise a toast. An update that outlives its screen still stores its result, and writes on another
 * thread leave reads intact. The CheckForUpdate service fills an empty table once.
 */
package com.dralevo.fireman;

import static com.dralevo.fireman.StationsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralevo.fireman.db.FiremanDB;
import com.dralevo.fireman.objects.NewsObject;
import com.dralevo.fireman.services.CheckForUpdate;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends FiremanTestBase {

	@Test
	public void updateListsTheNewsNewestFirstAndOpensAnArticle() throws Exception {
		startUpdated();
		NewsActivity news = open(NewsActivity.class, new Intent(app, NewsActivity.class));
		// The wait is for the toast a successful update shows, so the list is only read once the
		// update has finished.
		news.findViewById(R.id.news_check_for_update).performClick();
		waitFor(() -> "به روز رسانی با موفقیت انجام شد".equals(ShadowToast.getTextOfLatestToast()));
		ListView list = news.findViewById(R.id.news_list_view);
		// The stub serves three articles; the last row, index 2, is the article with id 1, which
		// the click below confirms.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("مانور آتش‌نشانی", text(row, R.id.news_row_title));
		assertEquals("مانور بزرگ در منطقه ۲ برگزار شد.", text(row, R.id.news_row_short_desc));
		assertEquals("۱۳۹۲/۰۹/۲۷", text(row, R.id.news_row_date));
		assertNotNull(((ImageView) row.findViewById(R.id.news_row_image)).getDrawable());

		row.performClick();
		Intent intent = shadowOf(news).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("id", 0));
		// Handing the clicked row back as the recycled view for position 0 yields no image, so the
		// adapter does not carry the earlier photo over.
		assertNull(((ImageView) list.getAdapter().getView(0, row, list).findViewById(R.id.news_row_image)).getDrawable());
		ArticleActivity article = open(ArticleActivity.class, intent);
		assertEquals("مانور آتش‌نشانی", text(article, R.id.article_layout_title));
		assertEquals("۱۳۹۲/۰۹/۲۷", text(article, R.id.article_layout_date));
		assertTrue(text(article, R.id.article_layout_long_desc).startsWith("مانور بزرگ آتش‌نشانی"));
		assertNotNull(((ImageView) article.findViewById(R.id.article_layout_news_photo)).getDrawable());
		assertEquals("http://www.fire-station.example", click(article, R.id.actionbar).getDataString());
		// The ScreensTest helper checks that an article screen rebuilt from the same intent keeps
		// its scroll view's position.
		ScreensTest.assertScrollKept(Robolectric.buildActivity(ArticleActivity.class, intent).setup(),
				R.id.article_layout_scrollview);
	}

	@Test
	public void anUpdateReplacesTheSameIdsAndKeepsTheNewest30() throws Exception {
		startUpdated();
		NewsActivity news = open(NewsActivity.class, new Intent(app, NewsActivity.class));
		// A null rest field is stored as an empty long description, and the count stays three
		// because rows with the same id are replaced.
		stub.news.get(1).put("rest", null);
		update(news);
		assertEquals(3, FiremanDB.getNews().size());
		assertEquals("", FiremanDB.getNewsArticle(2).getLongDescription());
		stub.news.get(0).put("title", "خبر تازه");
		// Given a later date and a new title, article 1 is still one row, now read back with that
		// title.
		stub.news.get(0).put("date", System.currentTimeMillis() + 1000000000L);
		update(news);
		assertEquals(3, FiremanDB.getNews().size());
		assertEquals("خبر تازه", FiremanDB.getNewsArticle(1).getTitle());

		// Ids 4 to 33 raise the stub to 33 articles. The table keeps 30, from 33 at the top down
		// to 4 at the bottom, so the three original articles fall outside the newest thirty.
		addNews(4, 33, System.currentTimeMillis() + 1000000000L);
		update(news);
		List<NewsObject> stored = FiremanDB.getNews();
		assertEquals(30, stored.size());
		assertEquals(33, stored.get(0).getId());
		assertEquals(4, stored.get(29).getId());
		// The open screen's list is refreshed to the same thirty rows.
		assertEquals(30, ((ListView) news.findViewById(R.id.news_list_view)).getAdapter().getCount());
	}

	@Test
	public void updateOfflineOrWithTheServerDownOnlyShowsAToast() throws Exception {
		startUpdated();
		NewsActivity news = open(NewsActivity.class, new Intent(app, NewsActivity.class));
		// With the stub stopped, the request fails and the server-error toast appears after the
		// background work.
		stub.stop();
		news.findViewById(R.id.news_check_for_update).performClick();
		waitFor(() -> "مشکل در ارتباط با سرور".equals(ShadowToast.getTextOfLatestToast()));
		offline();
		news.findViewById(R.id.news_check_for_update).performClick();
		// Offline, the no-connection toast is already there with no wait, so connectivity is
		// checked on the click itself, before any request.
		assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		// Neither failure stored any news.
		assertTrue(FiremanDB.getNews().isEmpty());
	}

	@Test
	public void anUpdateStillRunningWhenTheScreenGoesStoresTheNewsAndTakesItsDialog() throws Exception {
		startUpdated();
		List<Runnable> held = new java.util.ArrayList<Runnable>();
		// Holding the AsyncTask's runnable instead of running it lets the screen be destroyed
		// while the update is still pending.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
		controller.get().findViewById(R.id.news_check_for_update).performClick();
		waitFor(() -> held.size() == 1);
		controller.pause().stop().destroy();
		// Destroying the screen must dismiss its progress dialog. The held task, run afterwards,
		// must still store the three articles and show its toast.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		held.get(0).run();
		waitFor(() -> "به روز رسانی با موفقیت انجام شد".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, FiremanDB.getNews().size());
	}

	@Test
	public void theUpdateThreadsWriteWhileTheScreensRead() throws Exception {
		startUpdated();
		NewsObject article = new NewsObject();
		article.setId(50);
		// A background writer deletes and reinserts article 50 three hundred times while the main
		// thread keeps reading stations. Every read must still return all three, so the writes
		// neither break nor empty the reads.
		CompletableFuture<Void> writer = CompletableFuture.runAsync(() -> {
			for (int i = 0; i < 300; i++) {
				FiremanDB.DeleteNews("50");
				FiremanDB.InsertNews(article);
			}
		});
		while (!writer.isDone())
			assertEquals(3, FiremanDB.getStations(0).size());
		writer.join();
	}

	@Test
	public void checkForUpdateFillsAnEmptyNewsTableWithTheNewest30() throws Exception {
		offline();
		startMain();
		// Ids 4 to 33 bring the stub to 33 articles; the service stores 30 of them, and article 3
		// is among those left out, so its title reads back null.
		addNews(4, 33, 1400000000000L);
		Robolectric.buildService(CheckForUpdate.class).create().startCommand(0, 1);
		waitFor(() -> rows("News_Table", null) == 30);
		// The short sleep lets the service's writes settle before reading through the app's own
		// accessor.
		Thread.sleep(300);
		assertEquals(30, FiremanDB.getNews().size());
		assertNull(FiremanDB.getNewsArticle(3).getTitle());

		// With the table no longer empty, a second start sends no news request.
		stub.requests.clear();
		Robolectric.buildService(CheckForUpdate.class).create().startCommand(0, 1);
		Thread.sleep(300);
		assertFalse(stub.requests.contains("POST /FireMan/DeviceService.svc/news/0"));
	}

	/**
	 * Clearing the toast record first makes the wait end on this update's own toast, whatever its
	 * outcome.
	 */
	private void update(NewsActivity news) throws Exception {
		ShadowToast.reset();
		news.findViewById(R.id.news_check_for_update).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	/**
	 * Each new item copies the stub's second article and gets its id from the range; all of them
	 * share the given date.
	 */
	private void addNews(int from, int to, long date) {
		for (int id = from; id <= to; id++) {
			Map<String, Object> item = new LinkedHashMap<String, Object>(stub.news.get(1));
			item.put("id", String.valueOf(id));
			item.put("date", date);
			stub.news.add(item);
		}
	}
}
