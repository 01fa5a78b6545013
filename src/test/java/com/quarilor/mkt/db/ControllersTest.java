/*
 * Stores hot keys, search records, categories and update apps the way the app does, through
 * DDZSCommon parsing and the db controllers. It then reads them back to check paging, duplicates,
 * key matching, parent-child grouping and deletion by package. Since other tests' rows may share
 * the database, each check narrows to this test's rows: the last fourteen keys, records holding
 * the key, category ids from 9101 and update app ids above 9300.
 */
package com.quarilor.mkt.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarilor.mkt.AppTestBase;
import com.quarilor.mkt.common.DDZSCommon;
import com.quarilor.mkt.db.controller.CategoryEntityController;
import com.quarilor.mkt.db.controller.KeyStrEntityController;
import com.quarilor.mkt.db.controller.SearchEntityController;
import com.quarilor.mkt.db.controller.UpdateAppEntityController;
import com.quarilor.mkt.entities.CategoryEntity;
import com.quarilor.mkt.entities.KeyStrEntity;
import com.quarilor.mkt.entities.SearchRecordEntity;
import com.quarilor.mkt.entities.UpdateApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the db controllers, with the data stored the way the app stores it. Other tests
 * may have stored rows too, so the checks look at this test's rows within the whole.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllersTest extends AppTestBase {

	@Test
	public void hotKeysPageBySixAndRecordsMatchTheKey() throws Exception {
		List<String> keys = new ArrayList<String>();
		// Fourteen keys give two full pages of six and a page of two.
		for (int i = 1; i <= 14; i++) {
			keys.add("ctl key " + i);
		}
		JSONObject answer = new JSONObject().put("keys", new JSONArray(keys));
		DDZSCommon.getKeyStrEntity(answer);
		// The splash stores the keys again on each start.
		DDZSCommon.getKeyStrEntity(answer);
		List<String> all = new ArrayList<String>();
		// A page size of 1000 counts every stored key, including those of other tests.
		int total = KeyStrEntityController.queryPage(1, 1000).size();
		// Runs total/6+1 pages: for total 14 that is pages 1 to 3 with sizes 6, 6 and 2; for total
		// 18 a fourth page is expected to hold min(6, 0) = 0 rows.
		for (int page = 1; page <= total / 6 + 1; page++) {
			List<KeyStrEntity> lists = KeyStrEntityController.queryPage(page, 6);
			assertEquals(Math.min(6, total - (page - 1) * 6), lists.size());
			for (KeyStrEntity key : lists) {
				all.add(key.getStr());
			}
		}
		// Page total/6+2 lies past the last row, e.g. page 4 for 14 keys, and must be empty.
		assertTrue(KeyStrEntityController.queryPage(total / 6 + 2, 6).isEmpty());
		// Storing the same answer twice must not have duplicated any key.
		assertEquals(all.size(), new HashSet<String>(all).size());
		// This test's keys come last in page order and keep the order they were sent in.
		assertEquals(keys, all.subList(all.size() - 14, all.size()));

		String[] searched = { "Ctl Photo", "ctl photo editor", "ctl music", "ctl it's" };
		for (int i = 0; i < searched.length; i++) {
			SearchRecordEntity record = new SearchRecordEntity();
			record.setStr(searched[i]);
			// Rising createTime values (1000 to 1003) make "ctl photo editor" newer than "Ctl
			// Photo".
			record.setCreateTime(1000 + i);
			SearchEntityController.addOrUpdate(record);
		}
		List<String> photo = records("photo");
		// Matching ignores case, and the newer record comes first.
		assertTrue(photo.toString(), photo.indexOf("ctl photo editor") >= 0
				&& photo.indexOf("ctl photo editor") < photo.indexOf("Ctl Photo"));
		assertFalse(photo.contains("ctl music"));
		for (String str : photo) {
			assertTrue(str, str.toLowerCase().contains("photo"));
		}
		// A key with an apostrophe matches literally and finds only its own record.
		assertEquals(Arrays.asList("ctl it's"), records("it's"));
	}

	private static List<String> records(String key) {
		List<String> out = new ArrayList<String>();
		for (SearchRecordEntity record : SearchEntityController.queryAllKeyRecord(key)) {
			out.add(record.getStr());
		}
		return out;
	}

	@Test
	public void categoriesComeWithChildrenAndUpdatesGoByPackage() throws Exception {
		// As the category page stores the server's answer: children first, then the parent.
		category(1, 9101, 9111, 9112);
		category(2, 9201, 9211);
		CategoryEntity soft = parent(CategoryEntityController.getCategoryList(1), 9101);
		assertEquals(Arrays.asList(9111, 9112), ids(soft.getChilds()));
		// A type-2 parent is absent from the type-1 list, and a child is never listed as a parent.
		assertEquals(null, parent(CategoryEntityController.getCategoryList(1), 9201));
		assertEquals(null, parent(CategoryEntityController.getCategoryList(1), 9111));
		assertEquals(Arrays.asList(9211),
				ids(parent(CategoryEntityController.getCategoryList(2), 9201).getChilds()));

		// org.json's lenient parser accepts the single quotes and unquoted names.
		JSONObject answer = new JSONObject("{apps:[{appId:'9301',pkgName:'ctl.a'},"
				+ "{appId:'9302',pkgName:'ctl.b'}]}");
		UpdateAppEntityController.addOrUpdate(DDZSCommon.getUpdateAppJson(answer));
		// Storing the same answer twice still leaves one row per app.
		UpdateAppEntityController.addOrUpdate(DDZSCommon.getUpdateAppJson(answer));
		assertEquals(Arrays.asList(9301, 9302), updateIds());
		// Deleting by package name removes only that package's app.
		UpdateAppEntityController.deleteForPkg("ctl.a");
		assertEquals(Arrays.asList(9302), updateIds());
	}

	/**
	 * Children carry the parent's id and no type; the parent gets parentId 0 and the type, and is
	 * stored after its children.
	 */
	private static void category(int type, int cateId, int... children) {
		for (int child : children) {
			CategoryEntity entity = new CategoryEntity();
			entity.setCateId(child);
			entity.setName("child " + child);
			entity.setParentId(cateId);
			CategoryEntityController.addOrUpdate(entity);
		}
		CategoryEntity entity = new CategoryEntity();
		entity.setCateId(cateId);
		entity.setName("parent " + cateId);
		entity.setParentId(0);
		entity.setType(type);
		CategoryEntityController.addOrUpdate(entity);
	}

	private static CategoryEntity parent(List<CategoryEntity> parents, int cateId) {
		for (CategoryEntity entity : parents) {
			if (entity.getCateId() == cateId) {
				return entity;
			}
		}
		return null;
	}

	private static List<Integer> ids(List<CategoryEntity> entities) {
		List<Integer> out = new ArrayList<Integer>();
		for (CategoryEntity entity : entities) {
			out.add(entity.getCateId());
		}
		return out;
	}

	private static List<Integer> updateIds() {
		List<Integer> out = new ArrayList<Integer>();
		for (UpdateApp app : UpdateAppEntityController.getUpdateAppList()) {
			// Ids above 9300 belong to this test.
			if (app.getAppId() > 9300) {
				out.add(app.getAppId());
			}
		}
		return out;
	}
}
