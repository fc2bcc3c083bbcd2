/*
 * Builds the GetSupportRequests request: getArrayOfString picks the problems with status code 0 or
 * 1 and Base64-encodes each id without line breaks, and the constructor takes that list as
 * asGuids. Example: three problems with statuses 0, 2 and 1 give a two-entry list.
 */
package com.braritor.hgservice.webservice;

import android.util.Base64;

import com.braritor.hgservice.model.Problem;

import java.util.List;

public class GetSupportRequestAdapter extends GetSupportRequests{
    public GetSupportRequestAdapter(ArrayOfString sentAndNewProblems) {
        this.asGuids = sentAndNewProblems;
    }

    public static ArrayOfString getArrayOfString(List<Problem> problemList) {
        ArrayOfString result = new ArrayOfString();
        for(Problem p: problemList) {
            int status = p.getStatusCode();
            if (status == 1 || status == 0) {
                result.add(Base64.encodeToString(p.getId().getBytes(), Base64.NO_WRAP));
            }
        }
        return result;
    }
}
