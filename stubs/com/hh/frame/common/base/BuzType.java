// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.common.base;

public enum BuzType {
	name, address, email, company, credit_card, general_id, general_str, tel, xmask, license_plates
}
