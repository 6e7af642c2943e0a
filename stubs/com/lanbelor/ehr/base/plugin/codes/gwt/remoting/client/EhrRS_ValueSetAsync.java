// Stand-in for the maker's value set RPC service, asynchronous side (not in this tree).
package com.lanbelor.ehr.base.plugin.codes.gwt.remoting.client;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.lanbelor.ehr.base.plugin.codes.data.CodeSetRq;
import com.lanbelor.ehr.base.plugin.codes.data.CodeSetRsp;
import com.lanbelor.ehr.base.plugin.codes.data.SchemeSetRq;
import com.lanbelor.ehr.base.plugin.codes.data.SchemeSetRsp;

public interface EhrRS_ValueSetAsync {
	void getSchemeSet(SchemeSetRq rq, AsyncCallback<SchemeSetRsp> callback);

	void getCodeSet(CodeSetRq rq, AsyncCallback<CodeSetRsp> callback);
}
