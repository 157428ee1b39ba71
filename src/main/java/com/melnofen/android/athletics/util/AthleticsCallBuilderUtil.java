/*
 * Builds request specs for the athletics endpoints. Each method passes a response class, a
 * response handler, an endpoint path and query parameters to
 * MosaicCallBuilderUtil.getRequestCallSpec, along with the context and the integer 1. The three
 * team calls share AthleticsInfoResponseHandler, which takes factories for news, events and
 * scores. In each call only the factory that matches the endpoint is a context-bound view-object
 * factory; the other two are plain data factories. The handler's last integer differs per call: 0
 * for news, 2 for schedule, 1 for scores. The sports list call uses a separate list handler and
 * sends no parameters.
 */
package com.melnofen.android.athletics.util;

import android.content.Context;

import com.melnofen.android.athletics.data.AthleticsEvent;
import com.melnofen.android.athletics.data.AthleticsNews;
import com.melnofen.android.athletics.data.AthleticsScore;
import com.melnofen.android.athletics.response.AthleticsEventInfoResponse;
import com.melnofen.android.athletics.response.AthleticsInfoResponseHandler;
import com.melnofen.android.athletics.response.AthleticsListResponse;
import com.melnofen.android.athletics.response.AthleticsListResponseHandler;
import com.melnofen.android.athletics.response.AthleticsNewsInfoResponse;
import com.melnofen.android.athletics.response.AthleticsScoresInfoResponse;
import com.melnofen.android.athletics.uiwrapper.AthleticsNewsViewObject;
import com.melnofen.android.athletics.uiwrapper.AthleticsScheduleViewObject;
import com.melnofen.android.athletics.uiwrapper.AthleticsScoresViewObject;
import com.melnofen.android.athletics.uiwrapper.AthleticsSportViewObject;
import com.melnofen.android.athletics.uiwrapper.AthleticsTeamViewObject;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.TimeZoneUtils;
import com.melnofen.android.mosaic_shared.util.MosaicCallBuilderUtil;

import java.util.List;

/**
 * Builds the web call specs for athletics data
 *
 */
public class AthleticsCallBuilderUtil {
    /**
     * Get the athletics news
     * @param teamId team id
     */
    public static RequestCallSpec getSportsNewsCall(Context context, String teamId) {
        // The same team id is sent under both the "team_id" and "team" keys. The cast to Object[]
        // passes the array itself as the varargs array, so each pair becomes its own list element.
        List params = CollectionUtils.listOf((Object[]) new CollectionUtils.KeyValuePair[]{
                CollectionUtils.pair("team_id", teamId), CollectionUtils.pair("team", teamId)});
        // Here the news factory is the context-bound view-object one, and the handler's last
        // argument is 0.
        return MosaicCallBuilderUtil.getRequestCallSpec(AthleticsNewsInfoResponse.class,
                new AthleticsInfoResponseHandler(AthleticsNewsViewObject.getFactory(context), AthleticsEvent.getFactory(),
                        AthleticsScore.getFactory(), TimeZoneUtils.getDefaultTimeZone(), 0),
                "athletics/news",
                params,
                context,
                Integer.valueOf(1));
    }

    /**
     * Get schedule
     * @param teamId team id
     */
    public static RequestCallSpec getSportsEventCall(Context context, String teamId) {
        List params = CollectionUtils.listOf((Object[]) new CollectionUtils.KeyValuePair[]{
                CollectionUtils.pair("team_id", teamId), CollectionUtils.pair("team", teamId)});
        // Here the schedule view-object factory takes the event slot, and the handler's last
        // argument is 2.
        return MosaicCallBuilderUtil.getRequestCallSpec(AthleticsEventInfoResponse.class,
                new AthleticsInfoResponseHandler(AthleticsNews.getFactory(), AthleticsScheduleViewObject.getFactory(context),
                        AthleticsScore.getFactory(), TimeZoneUtils.getDefaultTimeZone(), 2),
                "athletics/schedule",
                params,
                context,
                Integer.valueOf(1));
    }

    /**
     * Get scores
     * @param teamId team id
     */
    public static RequestCallSpec getSportsScoresCall(Context context, String teamId) {
        List params = CollectionUtils.listOf((Object[]) new CollectionUtils.KeyValuePair[]{
                CollectionUtils.pair("team_id", teamId), CollectionUtils.pair("team", teamId)});
        // Here the scores view-object factory takes the score slot, and the handler's last
        // argument is 1.
        return MosaicCallBuilderUtil.getRequestCallSpec(AthleticsScoresInfoResponse.class,
                new AthleticsInfoResponseHandler(AthleticsNews.getFactory(), AthleticsEvent.getFactory(),
                        AthleticsScoresViewObject.getFactory(context), TimeZoneUtils.getDefaultTimeZone(),
                        1),
                "athletics/scores",
                params,
                context,
                Integer.valueOf(1));
    }

    /**
     * Get the sport list
     */
    public static RequestCallSpec getSportsListWebCall(Context context) {
        // Passes null for the parameters, because the sport list is not scoped to a team.
        return MosaicCallBuilderUtil.getRequestCallSpec(
                AthleticsListResponse.class,
                new AthleticsListResponseHandler(AthleticsSportViewObject.getFactory(context),
                        AthleticsTeamViewObject.getFactory(context)),
                "athletics/sports",
                null,
                context,
                Integer.valueOf(1));
    }
}
