# For the developers: writes a solid placeholder PNG (plain shape, one colour) for missing art.
# writes a solid PNG: png.py out.png w h RRGGBB [shape: rect|circle]
import sys, zlib, struct
out, w, h, col = sys.argv[1], int(sys.argv[2]), int(sys.argv[3]), sys.argv[4]
shape = sys.argv[5] if len(sys.argv) > 5 else 'rect'
r, g, b = int(col[0:2], 16), int(col[2:4], 16), int(col[4:6], 16)
rows = b''
for y in range(h):
    rows += b'\0'
    for x in range(w):
        inside = shape == 'rect' or ((x - w/2 + .5)**2 + (y - h/2 + .5)**2) <= (min(w, h)/2)**2
        rows += bytes([r, g, b, 255 if inside else 0])
def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
png = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b'')
open(out, 'wb').write(png)
