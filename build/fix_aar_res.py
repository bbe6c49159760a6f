"""Makes the AARs' res readable by Debian's aapt v1 (edits the copies under target/aar-res in place):
<id name=.../> becomes <item type="id" .../>, format= goes from android: attrs inside styleables, and every id that
a layout or menu names is printed as a values file, so that aapt knows it before its first use."""
import os, re, sys

ids = set()
for root_dir in sys.argv[1:]:
    for root, _, files in os.walk(root_dir):
        for name in files:
            if not name.endswith('.xml'):
                continue
            path = os.path.join(root, name)
            text = open(path, encoding='utf-8').read()
            ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', text))
            if root_dir == sys.argv[1]:
                fixed = re.sub(r'<id\s+name=', '<item type="id" name=', text)
                fixed = re.sub(r'<attr\b[^>]*name="android:[^"]*"[^>]*>',
                               lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), fixed)
                if fixed != text:
                    open(path, 'w', encoding='utf-8').write(fixed)
print('<?xml version="1.0" encoding="utf-8"?>\n<resources>')
for name in sorted(ids):
    print('  <item type="id" name="%s"/>' % name)
print('</resources>')
