/*
 * Shows a film's stills. It fetches the film by the film_id extra, puts the first still in a
 * full-width header image and the rest in a grid below it. onCreate starts the request and then
 * builds the header and adapter in setupViews. When the response arrives, setupViewsByStills gives
 * the list to the adapter and loads the header image. Tapping the header or a grid cell opens
 * StillsListActivity with the full list and that still's index in it, so the header is index 0 and
 * grid position p is index p + 1.
 */
package us.melretix.biketicket.film;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.FilmAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Film;
import us.melretix.biketicket.ui.film.StillsListActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;
import us.melretix.biketicket.views.HeaderGridView;

public class StagePhotoActivity extends BaseActivity{

	@ViewInject(R.id.photosGridView)
	private HeaderGridView photosGridView;

	private SimpleDraweeView headerImageView;
	
    private PhotoGirdViewAdapter mAdapter;
    
    private String filmId;
    
    /**
     * Starts empty so the adapter and the header's click handler have a non-null list before the
     * request completes; it is replaced by the film's list on success.
     */
    List<String> stills = new ArrayList<String>();

	private void loadFilmData(String filmId){
		FilmAPI.id(filmId, new RestResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                Film film = new Gson().fromJson(response, Film.class);
                stills = film.stills;
                setupViewsByStills(stills);
            }

            @Override
            public void onFailure(int statusCode, String errorResponse, Throwable throwable) {
                // A status of 0 is treated as no network response, so a generic retry message is
                // shown instead of the server's error text.
                if (statusCode == 0){
                    showShortToast("网络不太给力，请重试！");
                }
                else {
                    showErrorToast(errorResponse);
                }
            }
        });
	}

	private void setupViews(){
		
		// The header fills the width and takes a fixed height from the header image dimension
		// resource.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(R.dimen.list_header_image_height));
		
		headerImageView = new SimpleDraweeView(this);
		headerImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击去photos
				if (stills != null && stills.size() > 0) {
					Intent intent = new Intent(StagePhotoActivity.this, StillsListActivity.class);
					String[] photos = stills.toArray(new String[stills.size()]);
					intent.putExtra("photos", photos);
					intent.putExtra("index", 0);
					startActivity(intent);
				}
			}
		});
		headerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		headerImageView.setLayoutParams(layoutParams);
		
		// The header is added before setAdapter is called on the grid.
		photosGridView.addHeaderView(headerImageView);
		
		mAdapter = new PhotoGirdViewAdapter(this,stills);
		
		photosGridView.setAdapter(mAdapter);
	}
	
	final void setupViewsByStills(List<String> stills){
		// A null or empty list leaves the adapter and header unchanged and only shows a notice.
		if(stills != null && stills.size() != 0){
			mAdapter.resetData(stills);
			headerImageView.setImageURI(Uri.parse(stills.get(0)));
		}else{
			showLongToast("暂无剧照");
		}
	}

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mToolBarHelper.setLeftViewIcon(R.mipmap.ic_arrow_left);
        mToolBarHelper.setToolBarBackground(R.color.color_transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_activity);
        initToolBar();
		ViewUtils.inject(this);
		
		filmId = getIntent().getStringExtra("film_id");
		
		// The request starts before setupViews runs, but setupViewsByStills needs the adapter and
		// header image that setupViews creates.
		loadFilmData(filmId);

		setupViews();
	}

	// The first still is shown in the header, so the grid holds the rest
	class PhotoGirdViewAdapter extends BaseAdapter {
		private Context context;
		List<String> stills;

		public PhotoGirdViewAdapter(Context context, List stills) {
			super();
			this.context = context;
			this.stills = stills;
		}

		@Override
		public int getCount() {
			// For example, 5 stills give 4 grid cells, and a single still gives 0 because it is
			// already shown in the header.
			return stills != null && stills.size() > 0 ? stills.size() - 1 : 0;
		}

		@Override
		public Object getItem(int position) {
			return "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ImageViewHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
                        R.layout.photo_gridview_item, parent, false);
				holder = new ImageViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ImageViewHolder) convertView.getTag();
			}
			
			// Grid position 0 maps to stills index 1, which skips the still shown in the header.
			Uri uri = Uri.parse(stills.get(position + 1));
			
			holder.posterView.setImageURI(uri);
			holder.posterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StagePhotoActivity.this, StillsListActivity.class);
					// The whole list is passed rather than only the grid's items, so the index
					// counts the header still as well.
					String[] photos = stills.toArray(new String[stills.size()]);
					intent.putExtra("photos", photos);
					intent.putExtra("index", position + 1);
					startActivity(intent);
				}
			});

			return convertView;
		}
		
		/**
		 * Swaps in the new list reference and asks the grid to redraw with the new count.
		 */
		public void resetData(List<String> stills){
			this.stills = stills;
			notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the injected image view with each cell, so recycled grid cells reuse it instead of
	 * injecting again.
	 */
	class ImageViewHolder {
		@ViewInject(R.id.posterView)
	    SimpleDraweeView posterView;

		public ImageViewHolder(View view) {
			ViewUtils.inject(this,view);
		}
	}
}
