/*
 * Shows the result of one game from fragment arguments. safeOnCreate copies the date, both scores,
 * the win/loss text, a numeric flag, a text score, a result line and the best players into fields.
 * safeOnCreateView then uses the numeric flag to pick which score views to reveal. In numeric mode
 * it shows the home and away scores and the win/loss result; in text mode it shows the string
 * score instead. The result line and the best players are set in both modes.
 */
package com.melnofen.android.athletics.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnofen.android.athletics.R;
import com.melnofen.android.athletics.util.AthleticsUtil;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.util.FuzzyDateUtil;

import java.util.TimeZone;

/**
 * Class for Athletics scores that implement {@link AthleticsBaseFragment}.
 */
public class AthleticsScoresDetailFragment extends AthleticsBaseFragment
{
	/**
	 * Argument keys read by safeOnCreate. Note that STRING_RESULT maps to the key "result".
	 */
	public static final String DATE = "date";
	public static final String HOME_SCORE = "home_score";
	public static final String AWAY_SCORE = "away_score";
	public static final String WIN_LOSS = "win_loss";
	public static final String IS_NUMERIC = "is_numeric";
	public static final String STRING_SCORE = "string_score";
	public static final String STRING_RESULT = "result";
	public static final String BEST_PLAYERS = "best_players";

	private String _date = "";
	private String _home_score = "";
	private String _away_score = "";
	private String _win_loss = "";
	private String _string_score = "";
	private String _string_result = "";
	private String _best_players = "";
	/**
	 * False unless the arguments say otherwise, because Bundle.getBoolean returns false for a
	 * missing key, so the screen defaults to text mode.
	 */
	private boolean _is_numeric;

	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		super.safeOnCreate(savedInstanceState);
		
		Bundle arguments = getArguments();
		if (arguments != null)
		{
			_date = arguments.getString(DATE);
			_home_score = arguments.getString(HOME_SCORE);
			_away_score = arguments.getString(AWAY_SCORE);
			_win_loss = arguments.getString(WIN_LOSS);
			_is_numeric = arguments.getBoolean(IS_NUMERIC);
			_string_score = arguments.getString(STRING_SCORE);
			_string_result = arguments.getString(STRING_RESULT);
			_best_players = arguments.getString(BEST_PLAYERS);
		}
	}
	
	@Override
	public View safeOnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = super.safeOnCreateView(inflater, container, savedInstanceState);
		
		if (rootView != null)
		{
			TextView date_text = (TextView) rootView.findViewById(R.id.date);
			
			// The raw date is rendered relative to now in the device time zone before it goes into
			// the label.
			String formattedDate = FuzzyDateUtil.format(_date, TimeZone.getDefault(), getActivity());
			safeSetText(formattedDate, date_text);
			
			TextView away_score_text = (TextView) rootView.findViewById(R.id.away_score);
			// Example: with is_numeric true and an away score of "3", the view becomes visible
			// showing "3" at a size that AthleticsUtil picks from that string. With a blank score,
			// or in text mode, the view keeps the visibility the layout gives it.
			if (StringUtils.isNotBlank(_away_score) && _is_numeric)
			{
				away_score_text.setVisibility(View.VISIBLE);
				away_score_text.setText(_away_score);
				away_score_text.setTextSize(AthleticsUtil.getTextViewSizeForAthleticsScores(_away_score));
			}       
			
			TextView home_score_text = (TextView) rootView.findViewById(R.id.home_score);
			if (StringUtils.isNotBlank(_home_score) && _is_numeric)
			{
				home_score_text.setVisibility(View.VISIBLE);
				home_score_text.setText(_home_score);
				home_score_text.setTextSize(AthleticsUtil.getTextViewSizeForAthleticsScores(_home_score));
			}
			
			// String score is displayed
			TextView string_score_text = (TextView) rootView.findViewById(R.id.string_score);
			// Shown only in text mode, while the numeric scores need numeric mode, so the two
			// kinds of score are never revealed together.
			if (StringUtils.isNotBlank(_string_score) && !_is_numeric)
			{
				string_score_text.setVisibility(View.VISIBLE);
				string_score_text.setText(_string_score);
			}	

			// Score result is displayed
			TextView result_text = (TextView) rootView.findViewById(R.id.result);
			// Revealed whenever scoring is numeric, even if the win/loss text is blank.
			if(_is_numeric)
			{
				result_text.setText(_win_loss);
				result_text.setVisibility(View.VISIBLE);
			}
			
			// String result is displayed
			TextView string_result_text = (TextView) rootView.findViewById(R.id.string_result);
			// Set in both modes; how a blank or null value is handled is left to safeSetText.
			safeSetText(_string_result, string_result_text);			

			// String best players are displayed
			TextView best_players_text = (TextView) rootView.findViewById(R.id.best_players);
			safeSetText(_best_players, best_players_text);		
		}
		
		return rootView;
	}
}
