#!/usr/bin/env python3
"""Writes the placeholder art into assets/: one plain PNG and the atlas that names on it every region
the code asks for (regions.txt lists them; a name ending in ' patch' gets nine-patch splits),
and a silent WAV at every sound path listed in sounds.txt. Run from the project root."""
import os, struct, zlib

ROOT = "assets"
SIZE = 32


def png(path):
    rows = b""
    for y in range(SIZE):
        row = b"\x00"
        for x in range(SIZE):
            edge = x in (0, SIZE - 1) or y in (0, SIZE - 1)
            row += bytes((90, 90, 110, 255) if edge else (200, 200, 215, 255))
        rows += row
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", SIZE, SIZE, 8, 6, 0, 0, 0))
    data += chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b"")
    with open(path, "wb") as f:
        f.write(data)


def atlas(path, image, names):
    lines = ["", image, "size: %d,%d" % (SIZE, SIZE), "format: RGBA8888", "filter: Linear,Linear", "repeat: none"]
    for entry in names:
        name, _, kind = entry.partition(" ")
        lines += [name, "  rotate: false", "  xy: 0, 0", "  size: %d, %d" % (SIZE, SIZE)]
        if kind == "patch":
            lines.append("  split: 8, 8, 8, 8")
        lines += ["  orig: %d, %d" % (SIZE, SIZE), "  offset: 0, 0", "  index: -1"]
    with open(path, "w") as f:
        f.write("\n".join(lines) + "\n")


def wav(path):
    frames = 1100  # 0.05 s of silence at 22050 Hz, 16-bit mono
    data = b"\x00\x00" * frames
    header = b"RIFF" + struct.pack("<I", 36 + len(data)) + b"WAVEfmt " + struct.pack("<IHHIIHH", 16, 1, 1, 22050, 44100, 2, 16)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(header + b"data" + struct.pack("<I", len(data)) + data)


if __name__ == "__main__":
    here = os.path.dirname(os.path.abspath(__file__))
    os.makedirs(os.path.join(ROOT, "skin"), exist_ok=True)
    png(os.path.join(ROOT, "skin", "skin.png"))
    names = sorted(set(l.strip() for l in open(os.path.join(here, "regions.txt")) if l.strip()))
    atlas(os.path.join(ROOT, "skin", "skin.atlas"), "skin.png", names)
    for line in open(os.path.join(here, "sounds.txt")):
        if line.strip():
            wav(os.path.join(ROOT, line.strip()))
