// Page helpers of the framework: ajax redirect, the layout's menu modal and the callbacks its pages name.
(function (w, $) {
	if (!$ || w.hh_web) {
		return;
	}
	var src = $('script[src*="/wlib/hh/hh_web.js"]').first().attr('src') || '';
	w.hh_web = {ctx: src.substring(0, Math.max(src.indexOf('/wlib/hh/hh_web.js'), 0))};

	// the engine answers an ajax rd with status 10000 and headers REDIRECT/CONTENTPATH
	$.ajaxSetup({
		complete: function (xhr) {
			if (xhr && xhr.getResponseHeader('REDIRECT') === 'REDIRECT') {
				location.href = xhr.getResponseHeader('CONTENTPATH');
			}
		}
	});

	w.openMenuModal = function (url, title) {
		$('#__menu_modal_title_id').text(title || '');
		$('#__menu_modal_body_id').empty().load(url);
		$('#__menu_modal_id').modal('show');
	};

	w.closeMenuModal = function () {
		$('#__menu_modal_id').modal('hide');
	};

	w.menu_msg = function (msg) {
		var box = $('#__menu_msg_id');
		if (box.length == 0) {
			alert(msg);
			return;
		}
		box.stop(true, true).text(msg).fadeIn().delay(3000).fadeOut();
	};

	w.saveUpdateUserPassCallBack = function (json) {
		w.menu_msg(json.msg);
		if (json.code == 0) {
			setTimeout(function () {
				location.href = w.hh_web.ctx + '/login';
			}, 1500);
		}
	};

	// "自定义js方法提交" of the form demo: submit by ajax, show the answer
	w.toSubmitFun = function (formId) {
		$('#' + formId).ajaxSubmit({dataType: 'json', success: w.pop});
	};

	// handlers the tree demo names; tree.vm calls them with the node's value, name and link
	w.leafOnClick = function (value, name) {
		w.msg('点击了叶子节点：' + name + '（' + value + '）');
	};
	w.nodeOnClick = function (value, name) {
		w.msg('点击了节点：' + name + '（' + value + '）');
	};
	w.nodeDblClick = function (value, name) {
		w.msg('双击了：' + name + '（' + value + '）');
	};
	w.treeClickOk = function (json) {
		w.pop(json);
	};
	w.treeJsOk = function (sel) {
		w.msg('页面处理选中：【' + (sel.leafId != null ? sel.leafId + ';  ' + sel.leafName : sel.nodeIds + ';  ' + sel.nodeNames) + '】');
	};
	// object tree: a table shows its DDL, a group under it (PK_1, INDEX_2...) the table's objects of that kind
	w.objOnClick = function (value, name, a) {
		var url = w.hh_web.ctx + '/demo/tree?__hh=', m = /^(\w+)_\d+$/.exec(value), data = $('#url_form').serialize();
		if (m && m[1] == 'table') {
			url += 'showTableSql';
		} else if (m && /^(PK|UK|CK|FK|INDEX|COLUMN)$/.test(m[1])) {
			url += 'showTabChildInfo&objType=' + m[1];
			name = $(a).closest('ul').siblings('a').attr('title');
		} else {
			return;
		}
		$.post(url, data + '&tableName=' + encodeURIComponent(name), function (json) {
			json.code == 0 ? w.msg($('<pre/>').text(json.msg).prop('outerHTML')) : w.error(json.msg);
		}, 'json');
	};

	$(function () {
		if (w.bsCustomFileInput) {
			w.bsCustomFileInput.init();
		}
		// an open sub menu shows its arrow down
		$('.sidebar .collapse.show').prev('.nav-link').removeClass('collapsed');
	});
})(window, window.jQuery);
