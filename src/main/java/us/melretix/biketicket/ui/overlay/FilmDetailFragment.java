/*
 * An InfoFragment with nothing added; InfoFragment.close removes it.
 */
package us.melretix.biketicket.ui.overlay;

public class FilmDetailFragment extends InfoFragment {
}
