<script>
var wbook = {ctx: '$__path', openId: '$openId', rootId: '$rootId', baseUrl: '$baseUrl', editors: {}};
#[[
// SQL宝典: 目录表格的格式化, 工具栏, 弹窗中的表单与Ace编辑器
wbook.url = function (hh, params) {
	return wbook.ctx + '/' + wbook.baseUrl + '?__hh=' + hh + '&' + $.param(params);
};

wbook.table = function () {
	return $('#wbookTabel_' + wbook.openId);
};

// 表单载入弹窗
wbook.modal = function (title, src) {
	var id = wbook.openId, body = $('#modalContent_' + id);
	wbook.spinner = wbook.spinner || body.html();
	$('#nav-tabs_' + id).text(title);
	body.html(wbook.spinner).load(src);
	$('#modalPanel_' + id).modal('show');
};

// 关闭弹窗(如用户管理的表单, 错误框不被表单遮住), 提示; 操作成功时刷新目录
wbook.done = function (json) {
	$('#modalPanel_' + wbook.openId).modal('hide');
	if (json.code != 0) {
		error(json.msg);
		return;
	}
	msg(json.msg);
	wbook.table().bootstrapTable('refresh');
};

wbook.link = function (row, icon) {
	var a = $('<a href="javascript:void(0)"></a>').text(' ' + row.name).prepend($('<i></i>').addClass(icon));
	return a.attr(row.booktype == 0 ? {href: '?openId=' + row.id} : {onclick: 'wbook.showFile(' + row.id + ')'});
};

wbook.showFile = function (id) {
	wbook.modal('查看文件', wbook.url('showFile', {openId: id}));
};

function nameFormatter(value, row) {
	return wbook.link(row, row.booktype == 0 ? 'fas fa-folder text-warning' : 'far fa-file-alt text-info')[0].outerHTML;
}

function operateFormatter(value, row) {
	return '<button type="button" class="btn btn-sm btn-outline-primary" onclick="wbook.operate(' + row.id + ',' + row.booktype + ')">'
		+ (row.booktype == 0 ? '重命名' : '编辑') + '</button>';
}

wbook.operate = function (id, booktype) {
	wbook.modal(booktype == 0 ? '重命名' : '编辑', wbook.url(booktype == 0 ? 'showReNameDir' : 'showUpdateFile', {openId: id}));
};

function searchFormatter(value, row) {
	return nameFormatter(value, row);
}

function queryParams(params) {
	params.search = $('#wbookSearchInput_' + wbook.openId).val();
	return params;
}

// 表格由随片段载入的 bootstrap-table 自行初始化
function registerSearchChangeEvent() {
	$('#wbookSearchInput_' + wbook.openId).on('input', function () {
		$('#wbookSearchTabel_' + wbook.openId).bootstrapTable('refresh');
	});
}

function addDirCallBack(json) {
	wbook.done(json);
}

function renameDirCallBack(json) {
	wbook.done(json);
}

wbook.saveFile = function (hh, id) {
	var name = $('#wbook_editor_' + id).closest('form').find('[name=fileName]').val();
	$.post(wbook.url(hh, {}), {openId: id, fileName: name, txt: wbook.editors[id].getValue()}, wbook.done, 'json');
};

function addFileCall(openId) {
	wbook.saveFile('addFile', openId);
}

function updateFileCall(openId) {
	wbook.saveFile('updateFile', openId);
}

function showEditor(openId) {
	ace.config.set('basePath', wbook.ctx + '/wsql');
	var ed = wbook.editors[openId] = ace.edit('wbook_editor_' + openId);
	ed.setTheme('ace/theme/chrome');
	ed.session.setMode('ace/mode/sql');
	ed.setValue($('#wbook_hidden_' + openId).val() || '', -1);
}

function disableEditor(openId) {
	wbook.editors[openId].setReadOnly(true);
}

$(function () {
	var id = wbook.openId, search = $('#wbookToolBar_' + id + ' input[type=search]');
	$('#modalPanel_' + id).on('shown.bs.modal', function () {
		$.each(wbook.editors, function (k, ed) {
			ed.resize();
		});
	});
	$('#deleteDirFile_' + id).click(function () {
		var ids = $.map(wbook.table().bootstrapTable('getSelections'), function (row) {
			return row.id;
		});
		if (!ids.length) {
			error('请选择要删除的文件或文件夹');
		} else if (confirm('确定删除选中的' + ids.length + '项?')) {
			$.getJSON(wbook.url('delDirFile', {ids: ids.join(',')}), function (json) {
				pop(json);
				wbook.table().bootstrapTable('refresh');
			});
		}
	});
	$('#createDir_' + id).click(function () {
		wbook.modal('新建文件夹', wbook.url('showAddDir', {openId: id, rootId: wbook.rootId}));
	});
	$('#createFile_' + id).click(function () {
		wbook.modal('创建文件', wbook.url('showAddFile', {openId: id}));
	});
	// 服务端对search再解码一次
	$('#searchFile_' + id).click(function () {
		wbook.modal('全局搜索', wbook.url('showSearchFile', {openId: id, rootId: wbook.rootId, search: encodeURIComponent(search.val())}));
	});
	search.keydown(function (e) {
		if (e.keyCode == 13) {
			$('#searchFile_' + id).click();
		}
	});
});
]]#
</script>
