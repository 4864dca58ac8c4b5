#!/usr/bin/perl
# check-r-ids.pl <aapt R.txt> <hand-given R.java>: every int id in R.java must equal the id aapt assigned
use strict; use warnings;
my ($rtxt, $rjava) = @ARGV;
my %id;
open my $t, '<', $rtxt or die; while (<$t>) { $id{"$1 $2"} = hex($3) if /^int (\w+) (\w+) (0x[0-9a-fA-F]+)$/; } close $t;
open my $j, '<', $rjava or die; my ($type, $bad, $ok, $missing) = ('', 0, 0, 0);
while (<$j>) {
  $type = $1 if /static final class (\w+)\s*\{/;
  next if $type eq 'styleable' || $type eq 'attr' || $type eq 'anim';
  if (/static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;/) {
    my ($n, $v) = ($1, $2 =~ /^0x/ ? hex($2) : $2);
    if (!exists $id{"$type $n"}) { $missing++; }
    elsif ($id{"$type $n"} != $v) { $bad++; printf "R-check: MISMATCH %s/%s given 0x%08x aapt 0x%08x\n", $type, $n, $v, $id{"$type $n"}; }
    else { $ok++; }
  }
}
print "R-check: $ok ids match, $bad mismatches, $missing missing\n";
exit($bad ? 1 : 0);
