<script>
window.wsql_ctx = '$__path';
#[[
// SQL窗口的结果表格: 翻页, 大对象单元格, 导出 (页内只定义一次)
(function (w, $) {
	if (w.dataGo) {
		return;
	}
	var ctx = w.wsql_ctx;

	// 上一页/下一页: 服务端返回的脚本装入数据并设置按钮
	w.dataGo = function (json) {
		$.ajax({url: ctx + '/wsql?__hh=jsonData', type: 'POST', data: json, dataType: 'script'});
	};

	// 结果表格所在的页数
	function pageOf(el) {
		return $(el).closest('.bootstrap-table').find('.page').val() || 1;
	}

	function lobFormatter(type) {
		return function (value) {
			if (value == null) {
				return '-';
			}
			return '<a href="javascript:void(0)" class="wsql-lob" data-type="' + type + '" data-be="' + value + '">'
				+ type + '(' + String(value).split('_')[1] + '字节)</a>';
		};
	}

	w.byteaFormatter = lobFormatter('BYTEA');
	w.blobFormatter = lobFormatter('BLOB');
	w.clobFormatter = lobFormatter('CLOB');

	// 大对象: 以文本或图片显示, 或下载
	$(document).on('click', '.wsql-lob', function () {
		var tab = $(this).closest('table[winId]');
		var winId = tab.attr('winId');
		var src = ctx + '/wsql?__hh=showBytePanel&winId=' + winId + '&posId=' + tab.attr('posId') + '&page=' + pageOf(this)
			+ '&beginEnd=' + $(this).data('be') + '&type=' + $(this).data('type');
		var text = $('#byteText_' + winId);
		var wait = $('#byteContent_' + winId);
		$('#nav-tabs_' + winId).html('<ul class="nav nav-pills"><li class="nav-item"><a class="nav-link active" href="#" data-style="text">文本</a></li>'
			+ '<li class="nav-item"><a class="nav-link" href="#" data-style="image">图片</a></li>'
			+ '<li class="nav-item"><a class="nav-link" href="' + src + '" download="lob.dat">下载</a></li></ul>')
			.find('[data-style]').click(function () {
				var style = $(this).data('style');
				$(this).closest('ul').find('.nav-link').removeClass('active');
				$(this).addClass('active');
				text.hide();
				wait.show();
				$.get(src + '&style=' + style, function (res) {
					wait.hide();
					style == 'image' ? text.html(res) : text.text(res);
					text.show();
				}, 'text');
				return false;
			}).first().click();
		$('#bytePanel_' + winId).modal('show');
	});

	function exportModal() {
		var m = $('#wsql_export_modal');
		if (!m.length) {
			m = $('<div class="modal fade" id="wsql_export_modal" tabindex="-1" role="dialog"><div class="modal-dialog modal-lg" role="document"><div class="modal-content">'
				+ '<div class="modal-header"><h5 class="modal-title">导出数据</h5><button type="button" class="close" data-dismiss="modal" aria-label="关闭"><span aria-hidden="true">&times;</span></button></div>'
				+ '<div class="modal-body"><div class="form-inline mb-3">'
				+ '<select class="form-control mr-2 wsql-exp-type"><option value="this">当前页</option><option value="all">全部</option><option value="row">前N行</option></select>'
				+ '<input type="number" min="1" class="form-control mr-2 wsql-exp-row" value="100" style="width:120px">'
				+ '<button type="button" class="btn btn-primary mr-2 wsql-exp-csv">CSV</button><button type="button" class="btn btn-success wsql-exp-xls">Excel</button></div>'
				+ '<div class="wsql-exp-files"></div></div></div></div></div>').appendTo('body');
			m.find('.wsql-exp-csv').click(function () {
				var d = m.data('exp');
				exp('getExportFile', {type: m.find('.wsql-exp-type').val(), row: m.find('.wsql-exp-row').val(), winId: d.winId, posId: d.posId, page: d.page});
			});
			// Excel: 窗口的每个结果一个工作表
			m.find('.wsql-exp-xls').click(function () {
				var d = m.data('exp');
				var posIds = [];
				var pages = [];
				$('#wsql_rs_' + d.winId).find('table[posId]').each(function () {
					if ($.inArray($(this).attr('posId'), posIds) < 0) {
						posIds.push($(this).attr('posId'));
						pages.push(pageOf(this));
					}
				});
				exp('getExportExcel', {type: m.find('.wsql-exp-type').val(), row: m.find('.wsql-exp-row').val(), winId: d.winId, posIds: posIds.join(','), pages: pages.join(',')});
			});
		}
		return m;
	}

	function exp(hh, data) {
		var files = $('#wsql_export_modal .wsql-exp-files').html('<span class="spinner-border spinner-border-sm"></span>');
		$.post(ctx + '/wsql?__hh=' + hh, data, function (json) {
			if (json.code == 0) {
				files.html(json.files).data('path', json.path);
			} else {
				files.html($('<p class="text-danger"></p>').text(json.msg));
			}
		}, 'json');
	}

	$(document).on('click', '.show-export', function () {
		var m = exportModal();
		m.data('exp', {winId: $(this).attr('winId'), posId: $(this).attr('posId'), page: pageOf(this)});
		m.find('.wsql-exp-files').empty();
		m.modal('show');
	});

	$(document).on('click', '#wsql_export_modal .file-row', function () {
		location.href = ctx + '/wsql?__hh=export&fileName=' + encodeURIComponent($(this).find('.file-name').text().trim())
			+ '&path=' + encodeURIComponent($(this).closest('.wsql-exp-files').data('path'));
	});

	// 切换到结果页签时重排表格
	$(document).on('shown.bs.tab', 'a[data-toggle="tab"]', function (e) {
		$($(e.target).attr('href')).find('table[posId]').bootstrapTable('resetView');
	});
})(window, jQuery);
]]#
</script>
