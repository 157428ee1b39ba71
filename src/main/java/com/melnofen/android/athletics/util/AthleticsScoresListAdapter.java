/*
 * Fills score list rows. Each row shows either the numeric home score, away score and result, or a
 * single text score, with the other set of views hidden. safeGetView reads the view object at the
 * given position and looks up all four text views in convertView. convertView is not null-checked,
 * so the row layout must contain all four ids.
 */
package com.melnofen.android.athletics.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnofen.android.athletics.R;
import com.melnofen.android.athletics.uiwrapper.AthleticsScoresViewObject;
import com.melnofen.android.core.listview.ViewObjectListAdapter;

import java.util.List;

/**
 * List adapter that shows either the numeric or the textual form of a score
 * 
 */
public class AthleticsScoresListAdapter extends ViewObjectListAdapter<AthleticsScoresViewObject> {

	public AthleticsScoresListAdapter(Context context,
			List<AthleticsScoresViewObject> scores, int resource) {
		super(context, scores, resource);
	}

	@Override
	public View safeGetView(int position, View convertView, ViewGroup parent) {
		// _dataList is the list handed to the constructor and stored by the base adapter.
		AthleticsScoresViewObject score = this._dataList.get(position);
		TextView typeOfScore = (TextView) convertView.findViewById(R.id.list_item_string_score);
		TextView homeScore = (TextView) convertView.findViewById(R.id.list_item_home_score);
		TextView awayScore = (TextView) convertView.findViewById(R.id.list_item_away_score);
		TextView scoreResult = (TextView) convertView.findViewById(R.id.list_item_result);

		// Each branch sets the visibility of all four views. This matters because convertView may
		// be a recycled row: a row last used for a text score would otherwise keep its numeric
		// views hidden.
		if (score.isNumeric()) {
			// hide and show necessary views
			setNumericScoreText(homeScore, score.homeScore);
			setNumericScoreText(awayScore, score.awayScore);
			scoreResult.setText(score.getResult());
			// The text size is chosen from the raw score string, not from the text produced by
			// getBestNumericScoreText.
			homeScore.setTextSize(AthleticsUtil.getTextViewSizeForAthleticsScores(score.homeScore));
			awayScore.setTextSize(AthleticsUtil.getTextViewSizeForAthleticsScores(score.awayScore));
			homeScore.setVisibility(View.VISIBLE);
			awayScore.setVisibility(View.VISIBLE);
			scoreResult.setVisibility(View.VISIBLE);
			typeOfScore.setVisibility(View.GONE);
		} else {
			typeOfScore.setText(score.getStringScore());
			// hide all numeric forms of score
			homeScore.setVisibility(View.GONE);
			awayScore.setVisibility(View.GONE);
			scoreResult.setVisibility(View.GONE);
			// show textual representation of score
			typeOfScore.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

    /**
     * Shows the text returned by AthleticsScoresViewObject.getBestNumericScoreText for the raw
     * score, rather than the raw score itself.
     */
    private void setNumericScoreText(TextView view, String scoreText) {
        String newText = AthleticsScoresViewObject.getBestNumericScoreText(scoreText);
        view.setText(newText);
    }

}
