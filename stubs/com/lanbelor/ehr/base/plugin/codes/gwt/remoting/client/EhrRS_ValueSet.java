// Stand-in for the maker's value set RPC service (not in this tree); the stand-in server behind it
// is EhrRS_ValueSetImpl.
package com.lanbelor.ehr.base.plugin.codes.gwt.remoting.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.ehr.base.plugin.codes.data.CodeSetRq;
import com.lanbelor.ehr.base.plugin.codes.data.CodeSetRsp;
import com.lanbelor.ehr.base.plugin.codes.data.SchemeSetRq;
import com.lanbelor.ehr.base.plugin.codes.data.SchemeSetRsp;

@RemoteServiceRelativePath("valueset")
public interface EhrRS_ValueSet extends RemoteService {
	SchemeSetRsp getSchemeSet(SchemeSetRq rq) throws CodeSystemException;

	CodeSetRsp getCodeSet(CodeSetRq rq) throws CodeSystemException;

	public static class Util {
		private static EhrRS_ValueSetAsync instance;

		public static EhrRS_ValueSetAsync getInstance() {
			if (instance == null) {
				instance = GWT.create(EhrRS_ValueSet.class);
			}
			return instance;
		}
	}
}
