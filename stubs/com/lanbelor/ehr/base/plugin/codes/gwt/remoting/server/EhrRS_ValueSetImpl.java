// Stand-in for the maker's value set server (not in this tree): answers the RPC service from the
// data file valuesets.txt in stubs/, filtering with the same matching classes as the client.
package com.lanbelor.ehr.base.plugin.codes.gwt.remoting.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.COBIteratorFilterAttributesIndexOf;
import com.lanbelor.codesystem.model.COBIteratorFilterGroup;
import com.lanbelor.codesystem.model.COBIteratorFilterIndexOf;
import com.lanbelor.codesystem.model.CSDefinition;
import com.lanbelor.ehr.base.plugin.codes.data.CodeSetRq;
import com.lanbelor.ehr.base.plugin.codes.data.CodeSetRsp;
import com.lanbelor.ehr.base.plugin.codes.data.SchemeSetRq;
import com.lanbelor.ehr.base.plugin.codes.data.SchemeSetRsp;
import com.lanbelor.ehr.base.plugin.codes.gwt.remoting.client.EhrRS_ValueSet;
import com.lanbelor.valueset.model.impl.CodeImpl;
import com.lanbelor.valueset.model.impl.SchemeSetImpl;
import com.lanbelor.valueset.model.interfaces.SchemeSet;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EhrRS_ValueSetImpl extends RemoteServiceServlet implements EhrRS_ValueSet {
	private final List<String[]> rows = new ArrayList<String[]>();

	public EhrRS_ValueSetImpl() throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				EhrRS_ValueSetImpl.class.getResourceAsStream("/valuesets.txt"), StandardCharsets.UTF_8))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					rows.add(line.split(";"));
				}
			}
		}
	}

	@Override
	public SchemeSetRsp getSchemeSet(SchemeSetRq rq) throws CodeSystemException {
		List<SchemeSetDefinition> defs = new ArrayList<SchemeSetDefinition>(Arrays.asList(rq.getDefinitions()));
		if (rq.getKeys() != null) {
			for (String key : rq.getKeys()) {
				try {
					defs.add(SchemeSetDefinition.valueOf(key));
				} catch (IllegalArgumentException e) {
					throw new CodeSystemException("unknown value set " + key);
				}
			}
		}
		ArrayList<SchemeSet> sets = new ArrayList<SchemeSet>();
		for (SchemeSetDefinition def : defs) {
			List<CodeImpl> codes = codes(rq.getCodeSystem(), def, rq.getLanguageCode());
			if (rq.getFilter() != null) {
				codes = select(codes, new COBIteratorFilterAttributesIndexOf(rq.getFilter()), Integer.MAX_VALUE);
			}
			sets.add(new SchemeSetImpl(def, codes));
		}
		return new SchemeSetRsp(sets);
	}

	@Override
	public CodeSetRsp getCodeSet(CodeSetRq rq) throws CodeSystemException {
		COBIteratorFilter filter = new COBIteratorFilterIndexOf(rq.getSearch(), rq.getKeys());
		if (rq.getAttributeFilter() != null) {
			filter = new COBIteratorFilterGroup(new COBIteratorFilter[] {
					new COBIteratorFilterAttributesIndexOf(rq.getAttributeFilter()), filter });
		}
		List<CodeImpl> all = codes(rq.getCodeSystem(), rq.getDefinition(), null);
		List<CodeImpl> found = select(all, filter, rq.getMaxFetchSize() + 1);
		boolean truncated = found.size() > rq.getMaxFetchSize();
		if (truncated) {
			found.remove(found.size() - 1);
		}
		return new CodeSetRsp(new SchemeSetImpl(rq.getDefinition(), found), truncated);
	}

	private List<CodeImpl> select(List<CodeImpl> codes, COBIteratorFilter filter, int max) {
		List<CodeImpl> found = new ArrayList<CodeImpl>();
		for (CodeImpl c : codes) {
			if (found.size() < max && filter.accept(c)) {
				found.add(c);
			}
		}
		return found;
	}

	/** The codes of one set, with their display in the given language where the data has one. */
	private List<CodeImpl> codes(CSDefinition cs, SchemeSetDefinition def, String language)
			throws CodeSystemException {
		List<CodeImpl> codes = new ArrayList<CodeImpl>();
		boolean known = false;
		for (String[] row : rows) {
			if (row[0].equals(cs.name()) && row[1].equals(def.name())) {
				known = true;
				Map<String, String> attributes = new HashMap<String, String>();
				String display = row[3];
				for (String attribute : row.length > 4 ? row[4].split(",") : new String[0]) {
					String[] nameValue = attribute.split("=", 2);
					if (nameValue[0].equals("display." + language)) {
						display = nameValue[1];
					} else if (!nameValue[0].startsWith("display.")) {
						attributes.put(nameValue[0], nameValue[1]);
					}
				}
				codes.add(new CodeImpl(row[2], display, attributes));
			}
		}
		if (!known) {
			throw new CodeSystemException("unknown value set " + cs + "/" + def);
		}
		return codes;
	}
}
