#!/usr/bin/perl
# gen-public.pl <R.java> <app res dir>: writes a values/public.xml that pins every resource the app
# defines to the id the hand-given R.java gives it (ids: every R.id name is declared too).
use strict; use warnings;
my ($rjava, $res) = @ARGV;
my %defined;
for my $f (glob("$res/*/*")) {
  my ($dir, $name) = $f =~ m{([^/]+)/([^/.]+)[^/]*$} or next;
  (my $type = $dir) =~ s/-.*//;
  if ($type eq 'values') {
    open my $h, '<', $f or die; local $/; my $x = <$h>; close $h;
    while ($x =~ /<(string-array|integer-array|string|color|dimen|style|array|item)\b([^>]*)\bname="([^"]+)"/g) {
      my ($tag, $attrs, $n) = ($1, $2, $3);
      my $t = $tag =~ /array/ ? 'array' : $tag eq 'item' ? ($attrs =~ /type="(\w+)"/ ? $1 : next) : $tag;
      $n =~ s/\./_/g; $defined{"$t $n"} = 1;
    }
  } else {
    $defined{"$type $name"} = 1;
  }
}
open my $j, '<', $rjava or die; my $type = ''; my (@pub, @ids);
while (<$j>) {
  $type = $1 if /static final class (\w+)\s*\{/;
  next unless /public static int (\w+)\s*=\s*(\d+)\s*;/;
  my ($n, $v) = ($1, $2);
  next if $type eq 'attr' || $type eq 'anim' || $type eq 'styleable';
  if ($type eq 'id') { push @ids, $n; }
  elsif (!$defined{"$type $n"}) { next; }
  my $name = $n; $name =~ s/_/./g if $type eq 'style';
  push @pub, sprintf('    <public type="%s" name="%s" id="0x%08x"/>', $type, $name, $v);
}
print "<resources>\n", join("\n", @pub), "\n", join("\n", map { "    <item type=\"id\" name=\"$_\"/>" } @ids), "\n</resources>\n";
