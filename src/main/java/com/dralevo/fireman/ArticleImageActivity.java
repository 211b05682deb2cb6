/*
 * Opens a screen for a single article image, reads the string passed under the "id" extra and
 * writes it to the info log.
 */
package com.dralevo.fireman;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

public class ArticleImageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_image);
		// ArticleActivity passes the article's Base64 image string here.
		String id = getIntent().getStringExtra("id");
		ImageView view = (ImageView) findViewById(R.id.article_image_view);
		Log.i("ArticleImage", "NId: "+id);
	}
}
