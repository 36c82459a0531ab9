<script>
window.wsql_ctx = '$__path';
#[[
// SQL窗口: Ace编辑器, 运行/提交/回滚/取消, 窗口工具栏的弹窗 (多个窗口共用, 只定义一次)
(function (w, $) {
	if (w.wsql) {
		return;
	}
	var ctx = w.wsql_ctx;
	var wsql = w.wsql = {editors: {}};

	function url(hh, winId) {
		return ctx + '/wsql?__hh=' + hh + '&winId=' + winId;
	}

	function info(text) {
		$('#__info_id').length ? w.msg(text) : alert(text);
	}

	function fail(text) {
		$('#__err_id').length ? w.error(text) : alert(text);
	}

	function setCommit(winId, has) {
		$('#commitBtnId_' + winId + ',#rollbackBtnId_' + winId).prop('disabled', !has);
	}

	// 页内共用的弹窗, 内容由url加载
	wsql.modal = function (title, src) {
		var m = $('#wsql_modal');
		if (!m.length) {
			m = $('<div class="modal fade" id="wsql_modal" tabindex="-1" role="dialog"><div class="modal-dialog modal-lg" role="document"><div class="modal-content">'
				+ '<div class="modal-header"><h5 class="modal-title"></h5><button type="button" class="close" data-dismiss="modal" aria-label="关闭"><span aria-hidden="true">&times;</span></button></div>'
				+ '<div class="modal-body"></div></div></div></div>').appendTo('body');
		}
		m.find('.modal-title').text(title);
		// 载入的页面自带弹框, 它们的 .modal-body 不在此列
		m.find('.modal-body').first().empty().load(src, function () {
			// 载入的 bootstrap-table 稍后才初始化表格: 由json载入的单元格按文本显示 (如结果表格, 只标记这些表格)
			m.find('table[data-url]').attr('data-escape', 'true');
		});
		m.modal('show');
	};

	wsql.init = function (winId) {
		$(function () {
			ace.config.set('basePath', ctx + '/wsql');
			var ed = wsql.editors[winId] = ace.edit('wsql_editor_' + winId);
			ed.setTheme('ace/theme/chrome');
			ed.session.setMode('ace/mode/sql');
			ace.config.loadModule('ace/ext/language_tools', function () {
				ed.setOptions({enableBasicAutocompletion: true, enableLiveAutocompletion: true});
			});
			ed.commands.addCommand({name: 'runsql', bindKey: {win: 'Ctrl-Enter', mac: 'Command-Enter'}, exec: function () {
				run(winId);
			}});
			$('#hideBtn_' + winId).click(function () {
				$('#wsql_editor_' + winId).toggle();
			});
			$('#getJdbc_' + winId).click(function () {
				wsql.modal('数据库配置', url('getJDBC', winId));
			});
			$('#setting_' + winId).click(function () {
				wsql.modal('其他设置', url('showSettingForm', winId) + '&height=' + $('#wsql_editor_' + winId).height() + 'px');
			});
			$('#showHistoryList_' + winId + '[winId]').click(function () {
				wsql.modal('历史运行记录', url('showHistoryList', winId));
			});
			$('#showStrategyList_' + winId + '[winId]').click(function () {
				wsql.modal('脱敏策略列表', url('showStrategyList', winId));
			});
			$(w).on('pagehide', function () {
				navigator.sendBeacon(url('close', winId));
			});
		});
	};

	// 运行选中的SQL, 没有选中时运行全部; isSelect: 不拆分, 作为查询(true)或非查询(false)运行
	function run(winId, isSelect) {
		var ed = wsql.editors[winId];
		var range = ed.getSelectionRange();
		if (range.isEmpty()) {
			var last = ed.session.getLength() - 1;
			range = new (ace.require('ace/range').Range)(0, 0, last, ed.session.getLine(last).length);
		}
		var data = {winId: winId, sqlstr: ed.getValue(), selpos: range.toString(), numPerPage: $('#numPerPage_' + winId).val()};
		if (isSelect !== undefined) {
			data.isSelect = isSelect;
		}
		var m = $('#run_modal_' + winId);
		var done = false;
		m.one('shown.bs.modal', function () {
			if (done) {
				m.modal('hide');
			}
		}).modal({backdrop: 'static', keyboard: false});
		$.ajax({url: ctx + '/wsql?__hh=runSql', type: 'POST', data: data, dataType: 'json',
			success: function (json) {
				setCommit(winId, json.has_commit);
				if (json.code == 0) {
					$('#wsql_rs_' + winId).load(url('loadRs', winId));
				} else {
					fail(json.msg);
				}
			},
			error: function (xhr) {
				fail(xhr.responseText);
			},
			complete: function () {
				done = true;
				m.modal('hide');
			}
		});
	}

	w.runsql = function (winId) {
		run(winId);
	};

	w.runSqlNoParse_dql = function (winId, isSelect) {
		run(winId, isSelect);
	};

	function commitOr(winId, type) {
		$.getJSON(url('commit', winId) + '&opr_type=' + type, function (json) {
			setCommit(winId, json.has_commit);
			json.code == 0 ? info(type == 'commit' ? '提交成功' : '回滚成功') : fail(json.err);
		});
	}

	w.commit = function (winId) {
		commitOr(winId, 'commit');
	};

	w.rollback = function (winId) {
		commitOr(winId, 'rollback');
	};

	w.changeMode = function (winId) {
		$.getJSON(url('changeMode', winId) + '&commit_mode=' + $('#submit_mode_' + winId).val(), function (json) {
			setCommit(winId, false);
			json.code == 0 ? info(json.msg) : fail(json.msg);
		});
	};

	w.cancle = function (winId) {
		$.getJSON(url('cancle', winId), function (json) {
			if (json.code != 0) {
				fail(json.msg);
			}
		});
	};

	w.updateSqlHeight = function (winId) {
		var h = parseInt($('#wsql_sqlHeightSet_' + winId).val(), 10);
		if (h > 0) {
			$('#wsql_editor_' + winId).height(h);
			wsql.editors[winId].resize();
		}
		$('#wsql_modal').modal('hide');
	};

	// 历史记录的"粘贴": 把那条SQL插到编辑器的光标处
	w.append_to_editor = function (index, tabId, winId) {
		var ed = wsql.editors[winId];
		ed.insert($('#' + tabId).bootstrapTable('getData')[index].sql);
		$('#wsql_modal').modal('hide');
		ed.focus();
	};

	w.cellStyle = function () {
		return {css: {'max-width': '360px', overflow: 'hidden', 'text-overflow': 'ellipsis', 'white-space': 'nowrap'}};
	};
})(window, jQuery);
]]#
wsql.init('$win_id');
</script>
