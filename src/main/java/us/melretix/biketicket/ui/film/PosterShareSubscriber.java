/*
 * Receives the poster bitmap from the image pipeline and shares the film with it. If the download
 * fails, it shows a toast asking the user to retry.
 */
package us.melretix.biketicket.ui.film;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

/** Shares the film once its poster is loaded (a copy: the pipeline releases its bitmap). */
class PosterShareSubscriber extends BaseBitmapDataSubscriber {

    private final FilmDetailsActivity activity;

    PosterShareSubscriber(FilmDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onNewResultImpl(Bitmap bitmap) {
        // The copy keeps the original's config and is immutable, because the second argument is
        // false.
        activity.shareFilm(bitmap.copy(bitmap.getConfig(), false));
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        activity.showShortToast("海报下载失败，请重试");
    }
}
