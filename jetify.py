"""What the Android build's jetifier does to a support-library user: rewrites the support classes that ARouter's
classes name (ARouter 1.5.2 was built against the support library; the app uses AndroidX) to their AndroidX
classes, in the class files under the folder given."""
import re
import struct
import sys
from pathlib import Path

MAP = {
    'android/support/v4/app/ActivityCompat': 'androidx/core/app/ActivityCompat',
    'android/support/v4/app/ActivityOptionsCompat': 'androidx/core/app/ActivityOptionsCompat',
    'android/support/v4/app/Fragment': 'androidx/fragment/app/Fragment',
    'android/support/annotation/NonNull': 'androidx/annotation/NonNull',
    'android/support/annotation/Nullable': 'androidx/annotation/Nullable',
    'android/support/annotation/RequiresApi': 'androidx/annotation/RequiresApi',
}
NAMES = re.compile('(' + '|'.join(re.escape(k) for k in MAP) + ')(?![A-Za-z0-9_])')
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def jetify(data):
    count = struct.unpack('>H', data[8:10])[0]
    out, pos, i, changed = bytearray(data[:10]), 10, 1, False
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length]
            new = NAMES.sub(lambda m: MAP[m.group(1)], text.decode('utf-8', 'surrogatepass')).encode('utf-8', 'surrogatepass')
            changed |= new != text
            out += bytes([1]) + struct.pack('>H', len(new)) + new
            pos += 3 + length
        else:
            size = SIZES[tag]
            out += data[pos:pos + 1 + size]
            pos += 1 + size
        i += 2 if tag in (5, 6) else 1
    return bytes(out + data[pos:]) if changed else None


for path in Path(sys.argv[1]).rglob('*.class'):
    result = jetify(path.read_bytes())
    if result is not None:
        path.write_bytes(result)
