/*
 * Shows a film's stills in a grid topped by a large preview of the first still. The URL list comes
 * from the "stills" intent extra. initGrid builds the preview header and a StillsAdapter, then
 * showStills gives the adapter the list and loads the first URL into the preview.
 */
package us.melretix.biketicket.ui.film;

import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.views.HeaderGridView;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class StagePhotoActivity extends BaseActivity {

  @ViewInject(R.id.stage_grid_view)
  private HeaderGridView photoGrid;

  private SimpleDraweeView previewImage;
  private StillsAdapter photoAdapter;
  List<String> stills = new ArrayList<>();


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_stage_photo);
    initToolBar();
    ViewInjector.inject(this);
    // Replaces the empty list from the field initializer and may be null when the extra is
    // missing. initGrid builds the adapter with whatever value this leaves.
    stills = this.getIntent().getStringArrayListExtra("stills");
    initGrid();
    showStills(stills);
  }

  @Override
  protected void initToolBar() {
    super.initToolBar();
    mToolBarHelper.setLeftViewIcon(R.drawable.back);
    mToolBarHelper.setRightTextColor(R.color.selected_color);
  }



  private void showStills(List<String> stills) {
    // A null or empty list only shows a toast, leaving the preview without an image.
    if (stills == null || stills.size() == 0) {
      showLongToast("暂无剧照");
      return;
    }
    photoAdapter.setStills(stills);
    previewImage.setImageURI(Uri.parse(stills.get(0)));
  }

  private void initGrid() {
    // The preview is full width with a fixed height from the stage_photo_preview_height dimension,
    // and the image is center-cropped to fill it.
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        getResources().getDimensionPixelSize(R.dimen.stage_photo_preview_height));
    previewImage = new SimpleDraweeView(this);
    previewImage.setOnClickListener(new PreviewClickListener(this));
    previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    previewImage.setLayoutParams(params);
    photoGrid.addHeaderView(previewImage);
    photoAdapter = new StillsAdapter(this, this, stills);
    photoGrid.setAdapter(photoAdapter);
  }

}
