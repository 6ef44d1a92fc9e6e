/*
 * Stand-in for the org's page scripts: the little behaviour the stand-in's pages need. Popups
 * (menus, pickers, option lists) open from the element marked data-popup beside them; forms are
 * fetched from /ui/form and saved to /ui/save; search asks /ui/search.
 */
var ui = (function () {
    function request(method, url, body) {
        var x = new XMLHttpRequest();
        x.open(method, url, false);
        x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
        x.send(body || null);
        return x;
    }

    function encode(form, extra) {
        var params = new URLSearchParams(new FormData(form));
        Object.keys(extra).forEach(function (k) { params.set(k, extra[k]); });
        return params.toString();
    }

    // The form's page error shows once its list holds the errors, one a line of the answer.
    function failed(scope, x) {
        var list = scope.querySelector('.pageErrors');
        list.textContent = '';
        x.responseText.split('\n').forEach(function (error) {
            list.appendChild(document.createElement('li')).textContent = error;
        });
    }

    return {
        failed: failed,
        show: function (popup, open) {
            popup.classList.toggle('open', open);
            popup.classList.toggle('visible', open);
        },
        form: function (query) {
            document.querySelectorAll('.uiModal').forEach(function (m) { m.remove(); });
            document.body.insertAdjacentHTML('beforeend', request('GET', '/ui/form?' + query).responseText);
        },
        next: function (button) {
            var modal = button.closest('.uiModal'), picked = modal.querySelector('.forceChangeRecordType input:checked');
            modal.querySelector('input[name=RecordTypeId]').value = picked ? picked.value : '';
            modal.querySelector('.forceChangeRecordType').remove();
            modal.querySelectorAll('.recordEditForm, .forceModalActionContainer').forEach(function (e) { e.hidden = false; });
        },
        closeModal: function (element) {
            element.closest('.uiModal').remove();
        },
        save: function (button, andNew) {
            var modal = button.closest('.uiModal');
            var x = request('POST', '/ui/save', encode(modal.querySelector('form'),
                {_type: modal.dataset.type, _id: modal.dataset.id, _toast: andNew ? '0' : '1'}));
            if (x.status !== 200) {
                return failed(modal, x);
            }
            var saved = JSON.parse(x.responseText);
            if (andNew) {
                ui.form('type=' + modal.dataset.type);
                return ui.toast(saved.message);
            }
            // The modal stays a moment, as the org's does, then the record's page opens.
            setTimeout(function () {
                modal.classList.remove('active');
                location.href = saved.url;
            }, 500);
        },
        confirmDelete: function (id) {
            document.body.insertAdjacentHTML('beforeend', '<div class="uiModal active"><div class="panel" role="dialog">'
                + '<h2 class="modalTitle">Delete record</h2><p>Are you sure you want to delete this record?</p>'
                + '<div class="forceModalActionContainer">'
                + '<button type="button" class="forceActionButton" onclick="ui.closeModal(this)">Cancel</button>'
                + '<button type="button" class="forceActionButton" onclick="ui.remove(\'' + id + '\')">Delete</button>'
                + '</div></div></div>');
        },
        remove: function (id) {
            var x = request('POST', '/ui/delete', '_id=' + encodeURIComponent(id));
            if (x.status === 200) {
                location.href = JSON.parse(x.responseText).url;
            }
        },
        inline: function (trigger) {
            var panel = trigger.closest('.forceDetailPanelDesktop'), home = trigger.closest('.forceRecordHomeDesktop');
            if (!panel.querySelector('.forceInlineEdit')) {
                panel.querySelector('.test-id__record-layout-container').hidden = true;
                panel.insertAdjacentHTML('beforeend', request('GET', '/ui/form?inline=1&type=' + home.dataset.type
                    + '&id=' + home.dataset.id).responseText);
            }
        },
        cancelInline: function (button) {
            var panel = button.closest('.forceDetailPanelDesktop');
            panel.querySelector('.forceInlineEdit').remove();
            panel.querySelector('.test-id__record-layout-container').hidden = false;
        },
        saveInline: function (button) {
            var edit = button.closest('.forceInlineEdit');
            var x = request('POST', '/ui/save', encode(edit.querySelector('form'), {_type: edit.dataset.type, _id: edit.dataset.id}));
            if (x.status !== 200) {
                return failed(edit, x);
            }
            var page = new DOMParser().parseFromString(request('GET', location.href).responseText, 'text/html');
            ['.forceHighlightsStencilDesktop', '.test-id__record-layout-container'].forEach(function (s) {
                document.querySelector(s).replaceWith(page.querySelector(s));
            });
            edit.remove();
        },
        tab: function (link, index) {
            var set = link.closest('.uiTabset');
            set.querySelectorAll('.uiTabItem').forEach(function (t, i) { t.classList.toggle('active', i === index); });
            set.querySelectorAll('.tabs__content').forEach(function (c, i) { c.hidden = i !== index; });
        },
        editNav: function () {
            document.body.insertAdjacentHTML('beforeend', '<div class="uiModal active"><div class="panel" role="dialog">'
                + '<h2 class="modalTitle">Edit App Navigation Items</h2><ul class="navItemsEditor"></ul>'
                + '<div class="forceModalActionContainer">'
                + '<button type="button" class="forceActionButton" onclick="ui.closeModal(this)">Cancel</button></div></div></div>');
            var list = document.querySelector('.navItemsEditor');
            document.querySelectorAll('.navItem > a').forEach(function (a) {
                list.appendChild(document.createElement('li')).textContent = a.textContent;
            });
        },
        sort: function (th) {
            var body = th.closest('table').tBodies[0], column = th.cellIndex;
            var order = th.getAttribute('aria-sort') === 'ascending' ? -1 : 1;
            th.parentNode.querySelectorAll('th').forEach(function (h) { h.removeAttribute('aria-sort'); });
            th.setAttribute('aria-sort', order > 0 ? 'ascending' : 'descending');
            Array.prototype.slice.call(body.rows).sort(function (a, b) {
                return order * a.cells[column].textContent.localeCompare(b.cells[column].textContent, undefined, {numeric: true});
            }).forEach(function (row) { body.appendChild(row); });
        },
        launcher: function () {
            var menu = document.querySelector('.appLauncherMenu');
            menu.hidden = !menu.hidden;
        },
        toast: function (message) {
            document.querySelectorAll('.forceToastMessage').forEach(function (t) { t.remove(); });
            document.body.insertAdjacentHTML('beforeend', '<div class="forceToastMessage" role="alert"><span class="toastMessage">'
                + '</span><button type="button" class="toastClose" title="Close" onclick="this.parentNode.remove()">&#215;</button></div>');
            document.querySelector('.forceToastMessage .toastMessage').textContent = message;
        }
    };
})();

document.addEventListener('click', function (e) {
    var t = e.target;
    document.querySelectorAll('.popup.open').forEach(function (p) {
        if (!p.parentNode.contains(t)) {
            ui.show(p, false);
        }
    });
    if (t.closest('.forceListViewManagerGrid thead th')) {
        return ui.sort(t.closest('th'));
    }
    var trigger = t.closest('[data-popup]');
    if (trigger) {
        var popup = trigger.parentNode.querySelector('.popup');
        ui.show(popup, trigger.tagName === 'INPUT' || !popup.classList.contains('open'));
        return;
    }
    var option = t.closest('.picklist-option, .lookup-option, .today, [role=menuitem], .onesetupSetupMenuItem');
    if (option) {
        var field = option.closest('.popup').parentNode;
        if (option.classList.contains('picklist-option')) {
            field.querySelector('input').value = option.dataset.value;
            field.querySelector('.field-picklist').textContent = option.title;
        } else if (option.classList.contains('lookup-option')) {
            field.querySelector('input[type=hidden]').value = option.dataset.id;
            field.querySelector('.lookup-input').value = option.title;
            field.querySelector('.lookup-clear').hidden = false;
        } else if (option.classList.contains('today')) {
            field.querySelector('input').value = new Date().toLocaleDateString('sv');
        }
        ui.show(option.closest('.popup'), false);
    } else if (t.closest('.lookup-clear')) {
        t.closest('.field-lookup').querySelectorAll('input').forEach(function (i) { i.value = ''; });
        t.closest('.lookup-clear').hidden = true;
    }
});

// Enter in the global search opens the search results page.
document.addEventListener('keydown', function (e) {
    if (e.key === 'Enter' && e.target.closest('.forceSearchInputDesktop')) {
        location.href = '/lightning/search?q=' + encodeURIComponent(e.target.value);
    }
});

var searches = 0;
document.addEventListener('input', function (e) {
    var t = e.target, q = t.value.toLowerCase();
    if (t.classList.contains('lookup-input')) {
        t.parentNode.querySelector('input[type=hidden]').value = '';
        ui.show(t.parentNode.querySelector('.popup'), true);
        t.parentNode.querySelectorAll('.lookup-option').forEach(function (o) { o.hidden = o.title.toLowerCase().indexOf(q) < 0; });
    } else if (t.closest('.appLauncherMenu')) {
        document.querySelectorAll('.appLauncherItem').forEach(function (i) { i.hidden = i.textContent.toLowerCase().indexOf(q) < 0; });
    } else if (t.closest('.forceSearchInputDesktop')) {
        var seq = ++searches, results = t.parentNode.querySelector('.searchResults');
        fetch('/ui/search?q=' + encodeURIComponent(t.value)).then(function (r) { return r.text(); }).then(function (html) {
            if (seq === searches) {
                results.innerHTML = html;
                ui.show(results, true);
            }
        });
    }
});
