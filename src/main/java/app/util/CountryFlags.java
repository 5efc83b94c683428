/*
 * Maps a country code to a flag drawable resource id and shows that flag beside a TextView.
 * getFlagResource first looks in the static map filled when the class loads. On a miss it searches
 * the country list of the com.hbb20 country code picker library, which it loads once into a static
 * field and keeps for the life of the process, and it returns 0 when neither source knows the
 * code. applyFlag reads the code from a UserProfile and asks getFlagResource for the id. It then
 * either clears the view's compound drawables or sets a resized copy of the flag at the start
 * side. The map and the list are shared static state that any caller can reach.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;

import com.hbb20.CCPCountry;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import live.hatch.R;

import app.linking.token.UserProfile;

/**
 * Holds only static members and reads no instance state, so callers use it without creating an
 * instance.
 */
public class CountryFlags {
	/**
	 * Maps a lower-case code to a drawable id. The static block adds 249 entries, so the table
	 * grows past its initial capacity of 50 while the class loads. It is public and mutable:
	 * getFlagResource also writes entries into it at run time, and any other code can add or
	 * replace entries.
	 */
	public static final Map <String, Integer> FLAG_RES_BY_CODE =
			new HashMap<>(50);

	static {
		// Flag drawables bundled with the app, keyed by lower-case country code.
		FLAG_RES_BY_CODE.put("ad", R.drawable.flag_ad);
		FLAG_RES_BY_CODE.put("ae", R.drawable.flag_ae);
		FLAG_RES_BY_CODE.put("af", R.drawable.flag_af);
		FLAG_RES_BY_CODE.put("ag", R.drawable.flag_ag);
		FLAG_RES_BY_CODE.put("ai", R.drawable.flag_ai);
		FLAG_RES_BY_CODE.put("al", R.drawable.flag_al);
		FLAG_RES_BY_CODE.put("am", R.drawable.flag_am);
		FLAG_RES_BY_CODE.put("ao", R.drawable.flag_ao);
		FLAG_RES_BY_CODE.put("ar", R.drawable.flag_ar);
		FLAG_RES_BY_CODE.put("as", R.drawable.flag_as);
		FLAG_RES_BY_CODE.put("at", R.drawable.flag_at);
		FLAG_RES_BY_CODE.put("au", R.drawable.flag_au);
		FLAG_RES_BY_CODE.put("aw", R.drawable.flag_aw);
		FLAG_RES_BY_CODE.put("ax", R.drawable.flag_ax);
		FLAG_RES_BY_CODE.put("az", R.drawable.flag_az);
		FLAG_RES_BY_CODE.put("ba", R.drawable.flag_ba);
		FLAG_RES_BY_CODE.put("bb", R.drawable.flag_bb);
		FLAG_RES_BY_CODE.put("bd", R.drawable.flag_bd);
		FLAG_RES_BY_CODE.put("be", R.drawable.flag_be);
		FLAG_RES_BY_CODE.put("bf", R.drawable.flag_bf);
		FLAG_RES_BY_CODE.put("bg", R.drawable.flag_bg);
		FLAG_RES_BY_CODE.put("bh", R.drawable.flag_bh);
		FLAG_RES_BY_CODE.put("bi", R.drawable.flag_bi);
		FLAG_RES_BY_CODE.put("bj", R.drawable.flag_bj);
		FLAG_RES_BY_CODE.put("bl", R.drawable.flag_bl);
		FLAG_RES_BY_CODE.put("bm", R.drawable.flag_bm);
		FLAG_RES_BY_CODE.put("bn", R.drawable.flag_bn);
		FLAG_RES_BY_CODE.put("bo", R.drawable.flag_bo);
		FLAG_RES_BY_CODE.put("br", R.drawable.flag_br);
		FLAG_RES_BY_CODE.put("bs", R.drawable.flag_bs);
		FLAG_RES_BY_CODE.put("bt", R.drawable.flag_bt);
		FLAG_RES_BY_CODE.put("bv", R.drawable.flag_bv);
		FLAG_RES_BY_CODE.put("bw", R.drawable.flag_bw);
		FLAG_RES_BY_CODE.put("by", R.drawable.flag_by);
		FLAG_RES_BY_CODE.put("bz", R.drawable.flag_bz);
		FLAG_RES_BY_CODE.put("ca", R.drawable.flag_ca);
		FLAG_RES_BY_CODE.put("cc", R.drawable.flag_cc);
		FLAG_RES_BY_CODE.put("cd", R.drawable.flag_cd);
		FLAG_RES_BY_CODE.put("cf", R.drawable.flag_cf);
		FLAG_RES_BY_CODE.put("cg", R.drawable.flag_cg);
		FLAG_RES_BY_CODE.put("ch", R.drawable.flag_ch);
		FLAG_RES_BY_CODE.put("ci", R.drawable.flag_ci);
		FLAG_RES_BY_CODE.put("ck", R.drawable.flag_ck);
		FLAG_RES_BY_CODE.put("cl", R.drawable.flag_cl);
		FLAG_RES_BY_CODE.put("cm", R.drawable.flag_cm);
		FLAG_RES_BY_CODE.put("cn", R.drawable.flag_cn);
		FLAG_RES_BY_CODE.put("co", R.drawable.flag_co);
		FLAG_RES_BY_CODE.put("cr", R.drawable.flag_cr);
		FLAG_RES_BY_CODE.put("cu", R.drawable.flag_cu);
		FLAG_RES_BY_CODE.put("cv", R.drawable.flag_cv);
		FLAG_RES_BY_CODE.put("cw", R.drawable.flag_cw);
		FLAG_RES_BY_CODE.put("cx", R.drawable.flag_cx);
		FLAG_RES_BY_CODE.put("cy", R.drawable.flag_cy);
		FLAG_RES_BY_CODE.put("cz", R.drawable.flag_cz);
		FLAG_RES_BY_CODE.put("de", R.drawable.flag_de);
		FLAG_RES_BY_CODE.put("dj", R.drawable.flag_dj);
		FLAG_RES_BY_CODE.put("dk", R.drawable.flag_dk);
		FLAG_RES_BY_CODE.put("dm", R.drawable.flag_dm);
		FLAG_RES_BY_CODE.put("do", R.drawable.flag_do);
		FLAG_RES_BY_CODE.put("dz", R.drawable.flag_dz);
		FLAG_RES_BY_CODE.put("ec", R.drawable.flag_ec);
		FLAG_RES_BY_CODE.put("ee", R.drawable.flag_ee);
		FLAG_RES_BY_CODE.put("eg", R.drawable.flag_eg);
		FLAG_RES_BY_CODE.put("er", R.drawable.flag_er);
		FLAG_RES_BY_CODE.put("es", R.drawable.flag_es);
		FLAG_RES_BY_CODE.put("et", R.drawable.flag_et);
		FLAG_RES_BY_CODE.put("eu", R.drawable.flag_eu);
		FLAG_RES_BY_CODE.put("fi", R.drawable.flag_fi);
		FLAG_RES_BY_CODE.put("fj", R.drawable.flag_fj);
		FLAG_RES_BY_CODE.put("fk", R.drawable.flag_fk);
		FLAG_RES_BY_CODE.put("fm", R.drawable.flag_fm);
		FLAG_RES_BY_CODE.put("fo", R.drawable.flag_fo);
		FLAG_RES_BY_CODE.put("fr", R.drawable.flag_fr);
		FLAG_RES_BY_CODE.put("ga", R.drawable.flag_ga);
		FLAG_RES_BY_CODE.put("gb", R.drawable.flag_gb);
		FLAG_RES_BY_CODE.put("gd", R.drawable.flag_gd);
		FLAG_RES_BY_CODE.put("ge", R.drawable.flag_ge);
		FLAG_RES_BY_CODE.put("gf", R.drawable.flag_gf);
		FLAG_RES_BY_CODE.put("gg", R.drawable.flag_gg);
		FLAG_RES_BY_CODE.put("gh", R.drawable.flag_gh);
		FLAG_RES_BY_CODE.put("gi", R.drawable.flag_gi);
		FLAG_RES_BY_CODE.put("gl", R.drawable.flag_gl);
		FLAG_RES_BY_CODE.put("gm", R.drawable.flag_gm);
		FLAG_RES_BY_CODE.put("gn", R.drawable.flag_gn);
		FLAG_RES_BY_CODE.put("gp", R.drawable.flag_gp);
		FLAG_RES_BY_CODE.put("gq", R.drawable.flag_gq);
		FLAG_RES_BY_CODE.put("gr", R.drawable.flag_gr);
		FLAG_RES_BY_CODE.put("gs", R.drawable.flag_gs);
		FLAG_RES_BY_CODE.put("gt", R.drawable.flag_gt);
		FLAG_RES_BY_CODE.put("gu", R.drawable.flag_gu);
		FLAG_RES_BY_CODE.put("gw", R.drawable.flag_gw);
		FLAG_RES_BY_CODE.put("gy", R.drawable.flag_gy);
		FLAG_RES_BY_CODE.put("hk", R.drawable.flag_hk);
		FLAG_RES_BY_CODE.put("hm", R.drawable.flag_hm);
		FLAG_RES_BY_CODE.put("hn", R.drawable.flag_hn);
		FLAG_RES_BY_CODE.put("hr", R.drawable.flag_hr);
		FLAG_RES_BY_CODE.put("ht", R.drawable.flag_ht);
		FLAG_RES_BY_CODE.put("hu", R.drawable.flag_hu);
		FLAG_RES_BY_CODE.put("id", R.drawable.flag_id);
		FLAG_RES_BY_CODE.put("ie", R.drawable.flag_ie);
		FLAG_RES_BY_CODE.put("il", R.drawable.flag_il);
		FLAG_RES_BY_CODE.put("im", R.drawable.flag_im);
		FLAG_RES_BY_CODE.put("in", R.drawable.flag_in);
		FLAG_RES_BY_CODE.put("io", R.drawable.flag_io);
		FLAG_RES_BY_CODE.put("iq", R.drawable.flag_iq);
		FLAG_RES_BY_CODE.put("ir", R.drawable.flag_ir);
		FLAG_RES_BY_CODE.put("is", R.drawable.flag_is);
		FLAG_RES_BY_CODE.put("it", R.drawable.flag_it);
		FLAG_RES_BY_CODE.put("je", R.drawable.flag_je);
		FLAG_RES_BY_CODE.put("jm", R.drawable.flag_jm);
		FLAG_RES_BY_CODE.put("jo", R.drawable.flag_jo);
		FLAG_RES_BY_CODE.put("jp", R.drawable.flag_jp);
		FLAG_RES_BY_CODE.put("ke", R.drawable.flag_ke);
		FLAG_RES_BY_CODE.put("kg", R.drawable.flag_kg);
		FLAG_RES_BY_CODE.put("kh", R.drawable.flag_kh);
		FLAG_RES_BY_CODE.put("ki", R.drawable.flag_ki);
		FLAG_RES_BY_CODE.put("km", R.drawable.flag_km);
		FLAG_RES_BY_CODE.put("kn", R.drawable.flag_kn);
		FLAG_RES_BY_CODE.put("kp", R.drawable.flag_kp);
		FLAG_RES_BY_CODE.put("kr", R.drawable.flag_kr);
		FLAG_RES_BY_CODE.put("kw", R.drawable.flag_kw);
		FLAG_RES_BY_CODE.put("ky", R.drawable.flag_ky);
		FLAG_RES_BY_CODE.put("kz", R.drawable.flag_kz);
		FLAG_RES_BY_CODE.put("la", R.drawable.flag_la);
		FLAG_RES_BY_CODE.put("lb", R.drawable.flag_lb);
		FLAG_RES_BY_CODE.put("lc", R.drawable.flag_lc);
		// Not every key has two letters; this four-letter key is matched like any other, because
		// lookup lower-cases the whole input string, so any casing of it finds this entry.
		FLAG_RES_BY_CODE.put("lgbt", R.drawable.flag_lgbt);
		FLAG_RES_BY_CODE.put("li", R.drawable.flag_li);
		FLAG_RES_BY_CODE.put("lk", R.drawable.flag_lk);
		FLAG_RES_BY_CODE.put("lr", R.drawable.flag_lr);
		FLAG_RES_BY_CODE.put("ls", R.drawable.flag_ls);
		FLAG_RES_BY_CODE.put("lt", R.drawable.flag_lt);
		FLAG_RES_BY_CODE.put("lu", R.drawable.flag_lu);
		FLAG_RES_BY_CODE.put("lv", R.drawable.flag_lv);
		FLAG_RES_BY_CODE.put("ly", R.drawable.flag_ly);
		FLAG_RES_BY_CODE.put("ma", R.drawable.flag_ma);
		FLAG_RES_BY_CODE.put("mc", R.drawable.flag_mc);
		FLAG_RES_BY_CODE.put("md", R.drawable.flag_md);
		FLAG_RES_BY_CODE.put("me", R.drawable.flag_me);
		FLAG_RES_BY_CODE.put("mf", R.drawable.flag_mf);
		FLAG_RES_BY_CODE.put("mg", R.drawable.flag_mg);
		FLAG_RES_BY_CODE.put("mh", R.drawable.flag_mh);
		FLAG_RES_BY_CODE.put("mk", R.drawable.flag_mk);
		FLAG_RES_BY_CODE.put("ml", R.drawable.flag_ml);
		FLAG_RES_BY_CODE.put("mm", R.drawable.flag_mm);
		FLAG_RES_BY_CODE.put("mn", R.drawable.flag_mn);
		FLAG_RES_BY_CODE.put("mo", R.drawable.flag_mo);
		FLAG_RES_BY_CODE.put("mp", R.drawable.flag_mp);
		FLAG_RES_BY_CODE.put("mq", R.drawable.flag_mq);
		FLAG_RES_BY_CODE.put("mr", R.drawable.flag_mr);
		FLAG_RES_BY_CODE.put("ms", R.drawable.flag_ms);
		FLAG_RES_BY_CODE.put("mt", R.drawable.flag_mt);
		FLAG_RES_BY_CODE.put("mu", R.drawable.flag_mu);
		FLAG_RES_BY_CODE.put("mv", R.drawable.flag_mv);
		FLAG_RES_BY_CODE.put("mw", R.drawable.flag_mw);
		FLAG_RES_BY_CODE.put("mx", R.drawable.flag_mx);
		FLAG_RES_BY_CODE.put("my", R.drawable.flag_my);
		FLAG_RES_BY_CODE.put("mz", R.drawable.flag_mz);
		FLAG_RES_BY_CODE.put("na", R.drawable.flag_na);
		FLAG_RES_BY_CODE.put("nc", R.drawable.flag_nc);
		FLAG_RES_BY_CODE.put("ne", R.drawable.flag_ne);
		FLAG_RES_BY_CODE.put("nf", R.drawable.flag_nf);
		FLAG_RES_BY_CODE.put("ng", R.drawable.flag_ng);
		FLAG_RES_BY_CODE.put("ni", R.drawable.flag_ni);
		FLAG_RES_BY_CODE.put("nl", R.drawable.flag_nl);
		FLAG_RES_BY_CODE.put("no", R.drawable.flag_no);
		FLAG_RES_BY_CODE.put("np", R.drawable.flag_np);
		FLAG_RES_BY_CODE.put("nr", R.drawable.flag_nr);
		FLAG_RES_BY_CODE.put("nu", R.drawable.flag_nu);
		FLAG_RES_BY_CODE.put("nz", R.drawable.flag_nz);
		FLAG_RES_BY_CODE.put("om", R.drawable.flag_om);
		FLAG_RES_BY_CODE.put("pa", R.drawable.flag_pa);
		FLAG_RES_BY_CODE.put("pe", R.drawable.flag_pe);
		FLAG_RES_BY_CODE.put("pf", R.drawable.flag_pf);
		FLAG_RES_BY_CODE.put("pg", R.drawable.flag_pg);
		FLAG_RES_BY_CODE.put("ph", R.drawable.flag_ph);
		FLAG_RES_BY_CODE.put("pk", R.drawable.flag_pk);
		FLAG_RES_BY_CODE.put("pl", R.drawable.flag_pl);
		FLAG_RES_BY_CODE.put("pm", R.drawable.flag_pm);
		FLAG_RES_BY_CODE.put("pn", R.drawable.flag_pn);
		FLAG_RES_BY_CODE.put("pr", R.drawable.flag_pr);
		FLAG_RES_BY_CODE.put("ps", R.drawable.flag_ps);
		FLAG_RES_BY_CODE.put("pt", R.drawable.flag_pt);
		FLAG_RES_BY_CODE.put("pw", R.drawable.flag_pw);
		FLAG_RES_BY_CODE.put("py", R.drawable.flag_py);
		FLAG_RES_BY_CODE.put("qa", R.drawable.flag_qa);
		FLAG_RES_BY_CODE.put("re", R.drawable.flag_re);
		FLAG_RES_BY_CODE.put("ro", R.drawable.flag_ro);
		FLAG_RES_BY_CODE.put("rs", R.drawable.flag_rs);
		FLAG_RES_BY_CODE.put("ru", R.drawable.flag_ru);
		FLAG_RES_BY_CODE.put("rw", R.drawable.flag_rw);
		FLAG_RES_BY_CODE.put("sa", R.drawable.flag_sa);
		FLAG_RES_BY_CODE.put("sb", R.drawable.flag_sb);
		FLAG_RES_BY_CODE.put("sc", R.drawable.flag_sc);
		FLAG_RES_BY_CODE.put("sd", R.drawable.flag_sd);
		FLAG_RES_BY_CODE.put("se", R.drawable.flag_se);
		FLAG_RES_BY_CODE.put("sg", R.drawable.flag_sg);
		FLAG_RES_BY_CODE.put("sh", R.drawable.flag_sh);
		FLAG_RES_BY_CODE.put("si", R.drawable.flag_si);
		FLAG_RES_BY_CODE.put("sj", R.drawable.flag_sj);
		FLAG_RES_BY_CODE.put("sk", R.drawable.flag_sk);
		FLAG_RES_BY_CODE.put("sl", R.drawable.flag_sl);
		FLAG_RES_BY_CODE.put("sm", R.drawable.flag_sm);
		FLAG_RES_BY_CODE.put("sn", R.drawable.flag_sn);
		FLAG_RES_BY_CODE.put("so", R.drawable.flag_so);
		FLAG_RES_BY_CODE.put("sr", R.drawable.flag_sr);
		FLAG_RES_BY_CODE.put("ss", R.drawable.flag_ss);
		FLAG_RES_BY_CODE.put("st", R.drawable.flag_st);
		FLAG_RES_BY_CODE.put("sv", R.drawable.flag_sv);
		FLAG_RES_BY_CODE.put("sx", R.drawable.flag_sx);
		FLAG_RES_BY_CODE.put("sy", R.drawable.flag_sy);
		FLAG_RES_BY_CODE.put("sz", R.drawable.flag_sz);
		FLAG_RES_BY_CODE.put("tc", R.drawable.flag_tc);
		FLAG_RES_BY_CODE.put("td", R.drawable.flag_td);
		FLAG_RES_BY_CODE.put("tf", R.drawable.flag_tf);
		FLAG_RES_BY_CODE.put("tg", R.drawable.flag_tg);
		FLAG_RES_BY_CODE.put("th", R.drawable.flag_th);
		FLAG_RES_BY_CODE.put("tj", R.drawable.flag_tj);
		FLAG_RES_BY_CODE.put("tk", R.drawable.flag_tk);
		FLAG_RES_BY_CODE.put("tl", R.drawable.flag_tl);
		FLAG_RES_BY_CODE.put("tm", R.drawable.flag_tm);
		FLAG_RES_BY_CODE.put("tn", R.drawable.flag_tn);
		FLAG_RES_BY_CODE.put("to", R.drawable.flag_to);
		FLAG_RES_BY_CODE.put("tr", R.drawable.flag_tr);
		FLAG_RES_BY_CODE.put("tt", R.drawable.flag_tt);
		FLAG_RES_BY_CODE.put("tv", R.drawable.flag_tv);
		FLAG_RES_BY_CODE.put("tw", R.drawable.flag_tw);
		FLAG_RES_BY_CODE.put("tz", R.drawable.flag_tz);
		FLAG_RES_BY_CODE.put("ua", R.drawable.flag_ua);
		FLAG_RES_BY_CODE.put("ug", R.drawable.flag_ug);
		FLAG_RES_BY_CODE.put("um", R.drawable.flag_um);
		FLAG_RES_BY_CODE.put("us", R.drawable.flag_us);
		FLAG_RES_BY_CODE.put("uy", R.drawable.flag_uy);
		FLAG_RES_BY_CODE.put("uz", R.drawable.flag_uz);
		FLAG_RES_BY_CODE.put("va", R.drawable.flag_va);
		FLAG_RES_BY_CODE.put("vc", R.drawable.flag_vc);
		FLAG_RES_BY_CODE.put("ve", R.drawable.flag_ve);
		FLAG_RES_BY_CODE.put("vg", R.drawable.flag_vg);
		FLAG_RES_BY_CODE.put("vi", R.drawable.flag_vi);
		FLAG_RES_BY_CODE.put("vn", R.drawable.flag_vn);
		FLAG_RES_BY_CODE.put("vu", R.drawable.flag_vu);
		FLAG_RES_BY_CODE.put("wf", R.drawable.flag_wf);
		FLAG_RES_BY_CODE.put("ws", R.drawable.flag_ws);
		FLAG_RES_BY_CODE.put("xk", R.drawable.flag_xk);
		FLAG_RES_BY_CODE.put("ye", R.drawable.flag_ye);
		FLAG_RES_BY_CODE.put("yt", R.drawable.flag_yt);
		FLAG_RES_BY_CODE.put("za", R.drawable.flag_za);
		FLAG_RES_BY_CODE.put("zm", R.drawable.flag_zm);
		FLAG_RES_BY_CODE.put("zw", R.drawable.flag_zw);
	}

	/**
	 * Country list of the country code picker library, loaded lazily for codes that are not in the map above.
	 */
	public static List<CCPCountry> countryList;

	/**
	 * Is there a flag drawable for the given country code, if so, return its resource id.
	 *
	 * @param code Country code.
	 *
	 * @return Drawable resource id of flag. Or 0 if the flag is not available.
	 */
	public static int getFlagResource (final Context context, final String code) {
		// Locale.ENGLISH keeps the case mapping independent of the device locale; under a Turkish
		// default locale, for example, "IN".toLowerCase() would give a dotless i and miss the "in"
		// key. A null code throws NullPointerException here, which is why applyFlag checks for
		// null before calling.
		final String lcCode = code.toLowerCase(Locale.ENGLISH);
		// Map lookup gives null, not 0, for an absent key, so the null test below is what tells a
		// miss from a hit; on a hit the Integer is auto-unboxed on return.
		final Integer flagRes = FLAG_RES_BY_CODE.get(lcCode);
		if (flagRes != null) {
			return flagRes;
		}
		// Try to fetch id from the country picker library.
		if (countryList == null) {
			// Built only on the first miss and then reused by every later miss, so the context
			// passed to later calls is not used for it. The library is asked for its English list.
			countryList =
					CCPCountry.getLibraryMasterCountryList(context, CountryCodePicker.Language.ENGLISH);
		}
		// The match below ignores case, so the upper-case form matters only as the key written
		// into the shared map. Example: "fr" is found in the map at once, while a code absent from
		// the map is upper-cased and compared against each library entry's name code.
		final String ucCode = lcCode.toUpperCase(Locale.ENGLISH);
		// Linear scan in the library's order; the first entry whose name code matches wins, and
		// later entries with the same code are never looked at.
		for (final CCPCountry entry : countryList) {
			if (ucCode.equalsIgnoreCase(entry.getNameCode())) {
				// Records the library's id in the shared map under the upper-case code, next to
				// the lower-case entries from the static block.
				FLAG_RES_BY_CODE.put(ucCode, entry.getFlagID());
				// This id refers to a drawable from the library's resources, not one of the app's
				// own flag drawables; callers use it like any other drawable id.
				return entry.getFlagID();
			}
		}
		// Can't find the flag anywhere.
		return 0;
	}

	/**
	 * Puts the profile's flag at the start side of output, or removes the compound drawables when
	 * there is no flag to show. It changes view state, so it must run on the thread that owns the
	 * view.
	 */
	public static void applyFlag (final UserProfile userProfile, final TextView output) {
		final Context context = output.getContext();
		// A null profile is handled the same as a profile with no country code: both end with
		// cleared drawables.
		final String code = userProfile == null ? null : userProfile.getCountryCode();
		// The null check short-circuits, so getFlagResource is never called with null, which would
		// throw in its toLowerCase call.
		final int flagRes = code == null ? 0 : getFlagResource(context, code);
		// No flag known: clear any drawable.
		if (flagRes == 0) {
			// Clears the left, top, right and bottom slots, so a flag set earlier on the same view
			// is removed.
			output.setCompoundDrawables(null, null, null, null);
		} else {
			// Loads the drawable for whichever id was found, bundled or from the library. A null
			// result skips sizing and leaves a null start drawable below.
			Drawable flagDrawable = context.getDrawable(flagRes);
			// Sizing needs the intrinsic width and height, so it is done only when a drawable was
			// loaded.
			if (flagDrawable != null) {
				// Target width in pixels, from the one_and_half_global_margin dimension converted
				// for the screen density; the height is derived from it.
				final int maxSize =
						context.getResources().getDimensionPixelSize(R.dimen.one_and_half_global_margin);
				// Keep the drawable's aspect ratio.
				final int maxHeight =
						Math.round(
								maxSize * ((float) flagDrawable.getIntrinsicHeight() / flagDrawable.getIntrinsicWidth()));
				// Mutate drawable to prevent scaling from affecting all views.
				flagDrawable = flagDrawable.mutate();
				// Bounds must be set explicitly, because setCompoundDrawablesRelative draws with
				// the drawable's current bounds rather than its intrinsic size. Example: with
				// maxSize 36 px and a flag of intrinsic size 64 by 48, the height is round(36 *
				// 48/64) = 27, giving bounds 0,0,36,27.
				flagDrawable.setBounds(0, 0, maxSize, maxHeight);
			}
			// Start means left in a left-to-right layout and right in a right-to-left one, and the
			// other three slots are set to null. If getDrawable returned null, this clears the
			// start slot.
			output.setCompoundDrawablesRelative(flagDrawable, null, null, null);
		}
	}
}
