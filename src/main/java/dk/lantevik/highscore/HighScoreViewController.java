/*
 * Drives the highscore screen inside a two-child ViewSwitcher: child 0 is a rank header and child
 * 1 is the score list. setData looks up the switcher and binds views the first time it is called;
 * each call stores the list id and title, shows the header, fills in the rank texts and loads
 * scores. Scores come from HighscoreCache when it has a usable entry; otherwise a ListLoadTask
 * fetches them and reports back through onScoresLoaded. The State field connects loading and
 * display: refreshView renders the list, a loading text or an error message depending on its
 * value. The activity's layout must be inflated before setData is called.
 */
package dk.lantevik.highscore;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valdatro.slideandflyfull.R;

import game.HighscoreAdapter;
import game.HighscoreCache;
import game.HighscoreEntry;
import game.HighscoreRequest;
import game.IdNamePair;
import game.ListLoadTask;
import game.LocationController;
import game.Logger;
import game.NameDialogFactory;
import game.PercentileRanks;
import game.RadiusDialog;
import game.ResourceUtil;
import game.ViewFonts;

import java.util.ArrayList;

public class HighScoreViewController implements View.OnClickListener{
	/**
	 * A null activity is rejected at once. The typeface is read here, before any view is bound.
	 */
	public HighScoreViewController(HighscoreActivity activity2){
		super();
		if (activity2 == null)
			throw new IllegalArgumentException("null activity");
		this.activity = activity2;
		this.typeface = activity.getTypeface();
		switcherId = R.id.highscore_viewswitcher;
	}
	
    private final HighscoreActivity activity;
    private ViewSwitcher viewSwitcher;
	private ListLoadTask loader;
	private TextView loadingText;
	View view;
	private final int switcherId;
	/**
	 * These strings are resolved when the object is constructed, so ResourceUtil must already be
	 * usable at that point.
	 */
	private final String topPercentText1 = ResourceUtil.getString(R.string.gameover_toppercent_1);
	private final String topPercentText2 = ResourceUtil.getString(R.string.gameover_toppercent_2);
	private final String nextRankHint1 = ResourceUtil.getString(R.string.gameover_next_rank_1);
	private final String nextRankHint2 = ResourceUtil.getString(R.string.gameover_next_rank_2);
	
	private TextView rankNameText;
	private TextView nextRankText;
	private TextView nextRankNameText;
	private TextView topPercentText;
	private TextView titleText;
	Typeface typeface;
	HighscoreRequest rankData;
	enum State {
		loading, dataReady, failed
	}

	/**
	 * Starting in loading means the first render shows the loading text until data is ready.
	 */
	State state = State.loading;
	private int listId;
	private String title;

	/**
	 * This runs only once, from the first setData call, and throws if the layout lacks the
	 * highscore view. It also opens the name dialog while no player name is stored.
	 */
	private void bindViews(){
		getViewSwitcher().findViewById(R.id.btnhsrankContinue).setOnClickListener(this);
		getViewSwitcher().findViewById(R.id.hsrank).setOnClickListener(this);
		rankNameText=(TextView)getViewSwitcher().findViewById(R.id.hsrank_text_rank_name);
		nextRankText=(TextView)getViewSwitcher().findViewById(R.id.hsrank_text_next_rank);
		nextRankNameText=(TextView)getViewSwitcher().findViewById(R.id.hsrank_text_next_rank_name);
		topPercentText=(TextView)getViewSwitcher().findViewById(R.id.hsrank_toppercent);
		titleText=(TextView)getViewSwitcher().findViewById(R.id.hsrankTitle);
		view = getViewSwitcher().findViewById(R.id.highscore);
		if (view == null) {
			throw new IllegalStateException("No hs view");
		}
		loadingText = (TextView) view.findViewById(R.id.highscore_loading);
		
		Button btnHsName=(Button)view.findViewById(R.id.btnHsName);
		Button btnHsRadius=(Button)view.findViewById(R.id.btnHsRadius);
		Button btnHsRefresh=(Button)view.findViewById(R.id.btnHsRefresh);
		
		btnHsName.setOnClickListener(this);
		btnHsRadius.setOnClickListener(this);
		btnHsRefresh.setOnClickListener(this);
		
		// With an empty default, an unset or empty stored name compares equal to "" and triggers
		// the prompt.
		if (HighscorePreferenceManager.getPlayerName("").equals("")){
			showNameDialog();
		}
		
	}
	private void showNameDialog(){
		activity.showFullScreenAwareDialog(NameDialogFactory.create(activity, this));
	}

	public ViewSwitcher getViewSwitcher() {
		return viewSwitcher;
	}

	/**
	 * The data must be an IdNamePair; any other type makes the cast below throw
	 * ClassCastException.
	 */
	public void setData(Object data) {
		if (viewSwitcher==null){
			viewSwitcher = (ViewSwitcher) activity.findViewById(switcherId);
			if (viewSwitcher == null)
				throw new IllegalStateException(
						"Unable to find view, is it inflated yet? ViewId="
								+ switcherId);
			if (this instanceof View.OnClickListener){
				ViewFonts.setClickListener(viewSwitcher, this);
			}
			bindViews();
		}
		IdNamePair p = (IdNamePair) data;
		listId = p.id;
		title=p.name;
		// Every call returns to the rank header, even if the list child was showing.
		viewSwitcher.setDisplayedChild(0);
		updateRankHeader();
		loadRanks();
	}
	/**
	 * A cached entry that has not failed is reused. If it is still loading, state stays loading
	 * and no second task is started. A missing or failed entry starts a network ListLoadTask with
	 * listId as its only parameter.
	 */
	private void loadRanks() {
		rankData = HighscoreCache.getInstance().peekList(listId);
		if (rankData != null && !rankData.isFailed()) {
			if (!rankData.isLoaded())
				state = State.loading;
			else
				state = State.dataReady;
		} else {
			loader = new ListLoadTask(this);
			loader.executeNetwork(activity, new Integer[]{Integer.valueOf(listId)});
			this.state = State.loading;
		}
		refreshView();

	}
	
	private void updateRankHeader(){
		PercentileRanks ranks=HighscoreCache.getInstance().getRanks(listId);
		int currentRank=HighscorePreferenceManager.getRankValue(listId);
		
		
		// defaults:
		String rankNameTxt = "";
		String topPercentTxt="";
		String nextRankNameTxt="";
		String nextRankTxt="";
		
		// With ranks available, percentile text appears only below 100. For example, a percentile
		// of 5 gives topPercentText1 + " 5" + topPercentText2. For a current value of 1200 needing
		// 300 more points, the hint names 1500 and the rank name that 1500 falls into.
		if (ranks.isAvailable()){
			int rankIndex = ranks.getRankIndex(currentRank);
			rankNameTxt = ranks.getRankName(rankIndex);
			if (ranks.getPercentile(rankIndex)<100){
				topPercentTxt=topPercentText1+" "+ranks.getPercentile(rankIndex)+topPercentText2;
			}
			if (ranks.isLastRank(rankIndex)){
				nextRankTxt=ResourceUtil.getString(R.string.gameover_rank_highest);
			} else {
				int nextRank=currentRank+ranks.getPointsToNextRank(currentRank);
				nextRankTxt=nextRankHint1+" "+nextRank+" "+nextRankHint2;
				int nextRankIndex=ranks.getRankIndex(nextRank);
				nextRankNameTxt= ResourceUtil.ranks[nextRankIndex];
			}
		} else {
			// getHighScoreRank defaults to 0, so the placeholder text is used only when a negative
			// value has been stored.
			int cachedRank=HighscorePreferenceManager.getHighScoreRank(listId);
			if (cachedRank>=0){
				rankNameTxt=ranks.getRankName(cachedRank);
			} else {
				rankNameTxt="textrankdname"; 
			}
		}
		titleText.setText(title);
		rankNameText.setText(rankNameTxt);
		topPercentText.setText(topPercentTxt);
		nextRankText.setText(nextRankTxt);
		nextRankNameText.setText(nextRankNameTxt);
	}
	/**
	 * A null or failed result moves to failed. A good result replaces rankData before the view is
	 * refreshed.
	 */
	public void onScoresLoaded(HighscoreRequest rankData) {
		if (rankData == null || rankData.isFailed()) {
			this.state = State.failed;
		} else {
			this.rankData = rankData;
			this.state = State.dataReady;
		}
		refreshView();
	}

	public void refreshView() {
		// Until bindViews has run, view is null and refreshing does nothing.
		if (view == null)
			return;
		if (state == State.dataReady) {
			ArrayList<HighscoreEntry> highscores = rankData.getHighscores();
			String title="";
			// The list heading depends on the stored radius and, for local radii, on the location
			// the LocationController reports.
			switch(HighscorePreferenceManager.getRadius()){
			case City:title="Greatest in the City of "+LocationController.getInstance().getCity();break;
			case Country:title="Greatest in the Country of "+LocationController.getInstance().getCountry();break;
			case Global:title="Greatest in the World";break;
			case ZipCode:title="Greatest in Postal Code "+LocationController.getInstance().getPostalCode();break;
			default:throw new RuntimeException("oijfewoio");
			}
			@SuppressWarnings("unchecked")
			ArrayList<HighscoreEntry> onlyFirstPage=(ArrayList<HighscoreEntry>)highscores.clone();
			populateView(view, activity.getLayoutInflater(), activity
					.getBaseContext(), onlyFirstPage, title,
					R.string.button_continue);
		} else if (state == State.loading) {
			String title = this.title;
			TextView t = (TextView) view.findViewById(R.id.hsTitle);
			t.setText(title);
			// While loading, the list is hidden and the loading text takes its place.
			loadingText.setText("Loading...");
			loadingText.setVisibility(View.VISIBLE);
			ListView l = (ListView) view.findViewById(R.id.highscore_list);
			l.setVisibility(View.GONE);
		} else if (state == State.failed) {
			// On failure only the text changes; the list keeps whatever visibility it had.
			loadingText
					.setText("Sorry, error loading highscores. Are you online? Try again later.");
			loadingText.setVisibility(View.VISIBLE);
		} else {
			throw new RuntimeException("kkk");
		}
	}

	@SuppressWarnings("boxing")
	public void populateView(View view, LayoutInflater layout, Context context,
			ArrayList<HighscoreEntry> highscores, String title, int buttonLabel) {
		// For an empty list only the message is set; the list stays hidden and the loading text
		// stays visible.
		if (highscores.size()==0){
			loadingText.setText(("Empty highscore list. Try and change radius."));
		} else {
			ListView list = (ListView) view.findViewById(R.id.highscore_list);
			TextView t = (TextView) view.findViewById(R.id.hsTitle);
			t.setText(title);
			setListAdapter(list, layout, context, highscores);
			// update visibilities
			((TextView) view.findViewById(R.id.highscore_loading))
					.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		}
	}

	private void setListAdapter(ListView list, LayoutInflater layout,
			Context context, ArrayList<HighscoreEntry> highscores) {
		// The view ids must be given in the order rank, name, score, time, location, matching the
		// adapter's fields.
		HighscoreAdapter adapter = new HighscoreAdapter(layout, context,
				R.layout.highscore_entry, new int[] { R.id.hs_entry_rank,
						R.id.hs_entry_name, R.id.hs_entry_score, R.id.hs_entry_time, R.id.hs_entry_location }, highscores, typeface);
		list.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		if (Logger.DEBUG_CLICKS)
			Logger.log("FourPixels", "click: " + v.getId());
		// Both the continue button and the rank header flip the switcher to the list. Any id not
		// handled here throws, including ids that reach this listener through
		// ViewFonts.setClickListener.
		switch(v.getId()){
			case R.id.btnhsrankContinue:
			case R.id.hsrank:
				getViewSwitcher().showNext();
				break;
			case R.id.btnHsOk:closeScreen();break;
			case R.id.btnHsName: showNameDialog(); break;
			case R.id.btnHsRadius:
				activity.showFullScreenAwareDialog(RadiusDialog.create(activity));
				break;
			case R.id.btnHsRefresh:refresh();break;
			default:throw new IllegalStateException("id: "+v.getId()+" / "+Integer.toHexString(v.getId()));		
		}
		
	}

	public boolean closeScreen() {
		// The loader is cancelled before finishing so that it does not call back into a finished
		// activity.
		if (this.loader != null) {
			this.loader.cancel();
			loader = null;
		}
		activity.finish();
		return true;
	}
	public void refresh(){
		// Refresh is ignored while loading, so repeated taps do not start a second task. Removing
		// the cached list makes loadRanks take the network path.
		if (state!=State.loading){
			HighscoreCache.getInstance().removeList(listId);
			loadRanks();
		}
	}

}
