/*
 * Contract through which reply handling passes server data to the ad layer. Config and weight
 * updates arrive as raw strings, reward replies and offer-wall lists arrive as parsed types, and
 * the ad layer is also told of login and asked for the user id.
 */
package infra.ad;

import java.util.ArrayList;

import me.elrania.app.im.datatype.DTAdRewardResponse;
import me.elrania.app.im.datatype.DTOfferWallInfoType;

/**
 * What the native client's replies tell the ad layer.
 */
public interface AdCallback {

    String getAdUserId();

    void resetDingCreditShowTJWeight(String adConfig);

    void onAdConfigReceived(String adConfig);

    void onLoginSuccess();

    void resetTapjoyWeight(String adConfig);

    void handleAdRewardResponse(DTAdRewardResponse response);

    void resetVideoList(String videoList);

    void resetOfferWallWeightList(ArrayList<DTOfferWallInfoType> list);
}
