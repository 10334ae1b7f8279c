/*
 * Shows the details of one film, looked up by the id given to build. onCreateView reads that id,
 * shows a progress view and requests the film; on success the text views are filled in and the
 * play-type badges are set. On failure it shows an error toast when there is a status code, and
 * otherwise a retry view that reloads after a short delay.
 */
package us.melretix.biketicket.film;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.FilmAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity.RetryFragment.OnRetryListener;
import us.melretix.biketicket.common.BaseFragment;
import us.melretix.biketicket.model.Film;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class FilmDetailsFragment extends BaseFragment {

    Film film;

    private String id;

    @ViewInject(R.id.msg) private TextView msg;
    @ViewInject(R.id.grade) private TextView grade;
    @ViewInject(R.id.no_grade) private TextView noGrade;
    @ViewInject(R.id.txt3D) private TextView txt3D;
    @ViewInject(R.id.txtIMAX) private TextView txtIMAX;
    @ViewInject(R.id.txtCFGS) private TextView txtCFGS;
    @ViewInject(R.id.director) private TextView director;
    @ViewInject(R.id.actors) private TextView actors;
    @ViewInject(R.id.film_type) private TextView filmType;
    @ViewInject(R.id.language) private TextView language;
    @ViewInject(R.id.desc) private TextView desc;


    /**
     * The id is stored under the "id" argument key, which onCreateView reads back.
     */
    public static Fragment build(String id) {

        FilmDetailsFragment fragment = new FilmDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("id", id);

        fragment.setArguments(bundle);

        return fragment;
    }

    /** Takes the fragment off the screen that shows it. */
    public void close() {
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Both the progress and the retry views are placed in the film_details_progress_view
     * container.
     */
    final void loadData() {
        showProgressFragment(R.id.film_details_progress_view);

        FilmAPI.id(id, new RestResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                removeProgressFragment();

                Type type = new TypeToken<Film>() {

                }.getType();

                film = new Gson().fromJson(response, type);

                setupViewsByFilm(film);

            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                removeProgressFragment();

                // The toast and the retry view exclude each other: a non-zero status only shows
                // the toast, and only status 0 offers a retry.
                if (statusCode != 0)  showErrorToast(responseString);
                else
                    showRetryFragment(R.id.film_details_progress_view, new OnRetryListener() {
                        @Override
                        public void onRetry() {
                            showProgressFragment(R.id.film_details_progress_view);

                            // Waits 500 ms, then removes the progress view it just showed, because
                            // loadData shows its own.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    removeProgressFragment();
                                    loadData();
                                }
                            }, 500);
                        }
                    });
            }
        });
    }

    /**
     * Splits play_type on a full-width comma, a comma, a full-width vertical bar or "|". For
     * example, "3D,IMAX" shows the 3D and IMAX badges. "3D" has to match exactly, while the other
     * types only need to contain their marker.
     */
    private void setPlayType(Film film) {
        if (!TextUtils.isEmpty(film.play_type)) {
            String[] playTypes = film.play_type.split("，|,|｜|\\|");

            for (String playType : playTypes) {
                if (playType.equals("3D")) {
                    txt3D.setVisibility(View.VISIBLE);
                } else if (playType.contains("IMAX")) {
                    txtIMAX.setVisibility(View.VISIBLE);
                } else if (playType.contains("巨幕") || playType.contains("CFGS")) {
                    txtCFGS.setVisibility(View.VISIBLE);
                }
            }
        } else {
            txt3D.setVisibility(View.GONE);
            txtIMAX.setVisibility(View.GONE);
            txtCFGS.setVisibility(View.GONE);
        }
    }

    final void setupViewsByFilm(final Film film) {

        // The slogan is wrapped in double quotes, and is left untouched when empty.
        if (!TextUtils.isEmpty(film.msg))
            msg.setText("\"" + film.msg + "\"");

        desc.setText(film.description);

        // A grade of zero or less counts as ungraded: the number is hidden and the no-grade label
        // is shown.
        if (film.grade > 0) {
            grade.setText(film.grade+"");
            noGrade.setVisibility(View.GONE);
        } else {
            noGrade.setVisibility(View.VISIBLE);
            grade.setVisibility(View.GONE);
        }

        actors.setText(film.actors);

        filmType.setText(film.film_type);
        language.setText(film.language);
        director.setText(film.director);

        setPlayType(film);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_film_details, container, false);

        ViewUtils.inject(this, root);

        // The id must be read before loadData runs, since the request uses it.
        id = getArguments().getString("id");

        loadData();

        return root;
    }
}
