/*
 * Static factories that each create one request object, copy their arguments into its setters and
 * return it as IMTOPDataObject, the type the MtopApi send methods take. None of them checks or
 * defaults its arguments. Only initFollowCheckInputDO does more than copy values: it joins its id
 * list into one comma-separated string.
 */
package com.telnenor.bluestone.mtop.api;

import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoFavorItemsRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopFavoriteCheckRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopFavoriteOprRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopFeedbackRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopFollowAddRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopFollowCancelRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopFollowCheckRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopItemDetailRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopItemPriceRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopItemRecommendRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopMatchDetailRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopShopInfoRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopSimilarItemRequest;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopRequestCreator {

    public static IMTOPDataObject initShopInfoInputDO(String sellerId) {
        MtopShopInfoRequest inData = new MtopShopInfoRequest();
        inData.setSellerId(sellerId);

        return inData;
    }

    public static IMTOPDataObject initFavoriteItemInputDO(int curPageNum, int pageSize) {
        MtopAitaobaoFavorItemsRequest inData = new MtopAitaobaoFavorItemsRequest();
        inData.setPage(curPageNum);
        inData.setPageSize(pageSize);

        return inData;
    }

    /**
     * cntaoId is stored as memberId. favorType and oprType are passed on as raw ints with no range
     * check.
     */
    public static IMTOPDataObject initFavoriteOprInputDO(int favorType, long objId, int oprType, long cntaoId) {
        MtopFavoriteOprRequest inData = new MtopFavoriteOprRequest();
        inData.setFavorType(favorType);
        inData.setObjId(objId);
        inData.setOprType(oprType);
        inData.setMemberId(cntaoId);

        return inData;
    }

    public static IMTOPDataObject initFavoriteCheckInputDO(int favorType, long objId) {
        MtopFavoriteCheckRequest inData = new MtopFavoriteCheckRequest();
        inData.setFavorType(favorType);
        inData.setObjId(objId);

        return inData;
    }

    public static IMTOPDataObject initFollowAddInputDO(long userId) {
        MtopFollowAddRequest inData = new MtopFollowAddRequest();
        inData.setFolloweeUserId(userId);

        return inData;
    }

    public static IMTOPDataObject initFollowCancelInputDO(long userId) {
        MtopFollowCancelRequest inData = new MtopFollowCancelRequest();
        inData.setFolloweeUserId(userId);

        return inData;
    }

    /**
     * Joins the ids with commas for the single followingUserId field. For example, [3, 7] builds
     * "3,7," and the trailing comma is then cut to give "3,7".
     */
    public static IMTOPDataObject initFollowCheckInputDO(List<Long> userIdList) {
        MtopFollowCheckRequest inData = new MtopFollowCheckRequest();

        StringBuilder appendedIds = new StringBuilder();

        for (Long l : userIdList) {
            appendedIds.append(l).append(",");
        }

        // Drops the final character, which is the trailing comma. An empty list leaves the builder
        // empty, so the end index is -1 and substring throws StringIndexOutOfBoundsException.
        String ids = appendedIds.substring(0, appendedIds.length() - 1);

        inData.setFollowingUserId(ids);

        return inData;
    }

    /**
     * itemId is stored as nid, cntaoId as memberId and appKey as pid.
     */
    public static IMTOPDataObject initItemDetailInputDO(long itemId, long cntaoId, String appKey) {
        MtopItemDetailRequest inData = new MtopItemDetailRequest();
        inData.setNid(itemId);
        inData.setMemberId(cntaoId);
        inData.setPid(appKey);

        return inData;
    }

    /**
     * itemId fills nid here as well, and count is passed on as given.
     */
    public static IMTOPDataObject initItemRecommendInputDO(long itemId, int count) {
        MtopItemRecommendRequest inData = new MtopItemRecommendRequest();
        inData.setNid(itemId);
        inData.setCount(count);

        return inData;
    }

    /**
     * nid, styleId and the sort and paging values are copied straight through; sort is a raw int.
     */
    public static IMTOPDataObject initSimilarItemInputDO(long nid, String styleId, int sort, int page, int pagesize) {
        MtopSimilarItemRequest inData = new MtopSimilarItemRequest();
        inData.setNid(nid);
        inData.setStyleId(styleId);
        inData.setSort(sort);
        inData.setPage(page);
        inData.setPageSize(pagesize);

        return inData;
    }

    public static IMTOPDataObject initItemPriceInputDO(long itemId) {
        MtopItemPriceRequest inData = new MtopItemPriceRequest();
        inData.setNid(itemId);

        return inData;
    }

    /**
     * All three strings are copied as given, and null values are not replaced.
     */
    public static IMTOPDataObject initFeedbackInputDO(String content, String appInfo, String apptype) {
        MtopFeedbackRequest inData = new MtopFeedbackRequest();
        inData.setContent(content);
        inData.setAppInfo(appInfo);
        inData.setApptype(apptype);

        return inData;
    }
    
    /**
     * Here itemId is stored as styleId rather than nid, while appKey goes into pid as it does in
     * initItemDetailInputDO.
     */
    public static IMTOPDataObject initMatchDetailInputDO(long itemId, String appKey) {
        MtopMatchDetailRequest inData = new MtopMatchDetailRequest();
        inData.setStyleId(itemId);
        inData.setPid(appKey);
        
        return inData;
    }
}
