<script>
(function (w, $, dbWinId, winId, ctx, forbiddenViews) {
#[[
	// 数据库对象浏览：右侧内容栏 #dbInfoContent<dbWinId>，结果集字节面板 #bytePanel_<winId>
	var content = '#dbInfoContent' + dbWinId;
	var numPerPage = 50;
	var forbidden = $.map(forbiddenViews, function (v) {
		return String(v).toUpperCase();
	});

	function showMsg(text, isErr) {
		var f = w[isErr ? 'error' : 'msg'];
		if (f) {
			f(text);
		} else {
			alert($('<div>').html(text).text());
		}
	}

	// 取片段放入内容栏；initTab 时初始化其中的表格（出错的 JSON 当作无数据并提示）
	function load(hh, data, initTab) {
		data.dbWinId = dbWinId;
		$.ajax({
			url: ctx + '/db?__hh=' + hh,
			type: 'POST',
			data: data,
			dataType: 'html',
			success: function (html) {
				$(content).html(html);
				if (initTab) {
					$(content).find('table[data-toggle="table"]').bootstrapTable({
						responseHandler: function (res) {
							if ($.isArray(res)) {
								return res;
							}
							showMsg(res && res.msg ? res.msg : '查询出错', true);
							return [];
						}
					});
				}
			},
			error: function (xhr) {
				$(content).html('<p class="text-danger">报错啦：' + xhr.status + ' ' + xhr.statusText + '</p>');
			}
		});
	}

	// onclick 属性里的 JS 实参：JSON 字符串再做 HTML 转义
	function btn(text, fun, args, disabled) {
		var js = $.map(args, function (a) {
			return JSON.stringify(a == null ? '' : String(a));
		}).join(',').replace(/&/g, '&amp;').replace(/"/g, '&quot;').replace(/</g, '&lt;');
		return '<button type="button" class="btn btn-sm btn-outline-primary mr-1"' + (disabled ? ' disabled title="禁止访问"' : '')
			+ ' onclick="' + fun + dbWinId + '(' + js + ')">' + text + '</button>';
	}

	function search(data, text, fields) {
		text = $.trim(text || '').toLowerCase();
		return !text ? data : $.grep(data, function (row) {
			for (var i = 0; i < fields.length; i++) {
				if (row[fields[i]] != null && String(row[fields[i]]).toLowerCase().indexOf(text) >= 0) {
					return true;
				}
			}
			return false;
		});
	}

	w['showJdbcInfo' + dbWinId] = function () {
		load('showJdbcInfo', {winId: winId}, true);
	};

	w['getObjList' + dbWinId] = function (objType) {
		load('getObjList', {objType: objType}, true);
	};

	w['enterObj' + dbWinId] = function (objType, objName) {
		load('enterObj', {objType: objType, objName: objName}, true);
	};

	// 表格数据在 SQL 窗口中查询，结果表格自带初始化脚本
	w['enterData' + dbWinId] = function (objType, objName) {
		load('enterData', {winId: winId, objType: objType, objName: objName, numPerPage: numPerPage}, false);
	};

	w['changeSchema' + dbWinId] = function (select) {
		$.post(ctx + '/db?__hh=changeSchema', {dbWinId: dbWinId, schema: $(select).val()}, function (text) {
			showMsg(text);
		}, 'text');
	};

	// 子对象（索引、约束）的创建脚本显示在字节面板中，关闭时复原面板
	w['showChildInfo' + dbWinId] = function (objType, objName, childType, childName) {
		$.post(ctx + '/db?__hh=getObjChildInfo', {dbWinId: dbWinId, objType: objType, objName: objName, childType: childType, childName: childName}, function (json) {
			if (json.code != 0) {
				showMsg(json.msg, true);
				return;
			}
			$('#nav-tabs_' + winId).text(childName);
			$('#byteContent_' + winId).hide();
			$('#byteText_' + winId).html(json.msg).show();
			$('#bytePanel_' + winId).one('hidden.bs.modal', function () {
				$('#byteText_' + winId).hide().empty();
				$('#nav-tabs_' + winId).empty();
				$('#byteContent_' + winId).show();
			}).modal('show');
		}, 'json');
	};

	w['tableAndViewOperFormatter' + dbWinId] = function (value, row) {
		var isForbidden = $.inArray(String(row.objName).toUpperCase(), forbidden) >= 0;
		return btn('进入', 'enterObj', [row.objType, row.objName]) + btn('数据', 'enterData', [row.objType, row.objName], isForbidden);
	};

	w['operateFormatter' + dbWinId] = function (value, row) {
		return btn('进入', 'enterObj', [row.objType, row.objName]);
	};

	w['childOpeFormatter' + dbWinId] = function (value, row) {
		return btn('创建脚本', 'showChildInfo', [row.objType, row.objName, row.childType, row.name]);
	};

	// bootstrap-table 的 data-custom-search
	w.objSearch = function (data, text) {
		return search(data, text, ['objName', 'comment']);
	};

	w.columnSearch = function (data, text) {
		return search(data, text, ['name', 'dataType', 'comment']);
	};
]]#
})(window, jQuery, '${dbWinId}', '${win_id}', '${__path}', [#foreach($v in $forbiddenViews)'$v',#end]);
</script>
