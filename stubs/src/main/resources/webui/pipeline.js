/*
 * Stand-in for the org's Add Products scripts: each step of the modal comes from /ui/pipeline; a
 * product picked in the search ticks its row; a grid cell's trigger opens the one cell editor;
 * Save posts the rows to /ui/pipeline and shows the record page again.
 */
var pipeline = (function () {
    function modal(element) {
        return element.closest('.uiModal');
    }

    function failed(m, message) {
        m.querySelector('.pageErrors').textContent = message;
    }

    return {
        open: function (query) {
            var x = new XMLHttpRequest();
            x.open('GET', '/ui/pipeline?' + query, false);
            x.send();
            document.querySelectorAll('.uiModal').forEach(function (m) { m.remove(); });
            document.body.insertAdjacentHTML('beforeend', x.responseText);
        },
        products: function (button) {
            var m = modal(button), pricebook = m.querySelector('input[name=Pricebook2Id]').value;
            if (!pricebook) {
                return failed(m, 'Select a price book.');
            }
            pipeline.open('id=' + m.dataset.id + '&pricebook=' + pricebook);
        },
        edit: function (button) {
            var m = modal(button), entries = [];
            m.querySelectorAll('.forceVirtualCheckbox:checked').forEach(function (c) { entries.push(c.value); });
            if (!entries.length) {
                return failed(m, 'Select at least one product.');
            }
            pipeline.open('id=' + m.dataset.id + '&pricebook=' + m.dataset.pricebook + '&entries=' + entries.join(','));
        },
        save: function (button) {
            var m = modal(button), lines = [];
            m.querySelectorAll('tbody tr').forEach(function (row) {
                var line = {PricebookEntryId: row.dataset.entry};
                row.querySelectorAll('td[data-field]').forEach(function (cell) {
                    line[cell.dataset.field] = cell.querySelector('.cellTrigger').dataset.value;
                });
                lines.push(line);
            });
            var x = new XMLHttpRequest();
            x.open('POST', '/ui/pipeline', false);
            x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
            x.send(new URLSearchParams({id: m.dataset.id, pricebook: m.dataset.pricebook, lines: JSON.stringify(lines)}).toString());
            if (x.status !== 200) {
                return failed(m, x.responseText);
            }
            location.href = JSON.parse(x.responseText).url;
        }
    };
})();

document.addEventListener('click', function (e) {
    var option = e.target.closest('.forceMultiAddUsingLVM .lookup-option'), trigger = e.target.closest('.uiVirtualDataTable .cellTrigger');
    if (option) {
        option.closest('.forceMultiAddUsingLVM').querySelector('.forceVirtualCheckbox[value="' + option.dataset.id + '"]').checked = true;
    } else if (trigger) {
        document.querySelectorAll('.cellEditor').forEach(function (c) { c.remove(); });
        trigger.insertAdjacentHTML('afterend', '<span class="cellEditor forceInlineEditPanelBody"><input type="text"></span>');
        var input = trigger.nextElementSibling.querySelector('input');
        input.value = trigger.dataset.value;
        input.focus();
    }
});

document.addEventListener('input', function (e) {
    var editor = e.target.closest('.cellEditor');
    if (editor) {
        var trigger = editor.previousElementSibling;
        trigger.dataset.value = e.target.value;
        trigger.textContent = e.target.value || '\u00a0';
    }
});
