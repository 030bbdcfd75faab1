package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.MatchRate;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One page of comments on a style, with the total comment count.
 */
public class MtopMatchRatesResponseData implements IMTOPDataObject {

    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {
        /**
         * Total number of comments, not the size of this page.
         */
        private int count;
        private List<MatchRate> list;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<MatchRate> getList() {
            return list;
        }

        public void setList(List<MatchRate> list) {
            this.list = list;
        }
    }
}
